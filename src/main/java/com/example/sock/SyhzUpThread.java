/*
 * Uploads one local file to a TCP server using frames made of a 36-byte header of nine ints (tag,
 * length, user id, command, version, sequence, extend1, extend2, result) and length minus 36 body
 * bytes. run reads name, path, type and task id from the constructor's JSON object. Then, on one
 * connection, it sends a begin command, the file in chunks and an end command, each needing a
 * reply with result 1. sendData and recvData use buffers that run allocates, so they work only
 * while run executes. sendMessage reports progress and outcome to the Handler by writing into that
 * same JSON object.
 */
package com.example.sock;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import org.json.JSONObject;

public class SyhzUpThread extends Thread{
	private static final String FLAG = "SyhzUpThread";
	private String strServerIp = "";
	private int nServerPort = 0;
	
	/**
	 * Allocated as 8192-byte direct buffers at the start of run and set to null in its finally, so
	 * any frame, header included, must fit in 8192 bytes.
	 */
	private ByteBuffer bufSend = null;
	private ByteBuffer bufRecv = null;
	
	private Handler hndServer = null;
	private JSONObject jsnMessage = null;
	private int nUserId = 0;
	
	/**
	 * Read from the JSON "type" in run; it is sent in arg2 of every Handler message and as the
	 * first int of the begin body.
	 */
	private int nType = 0;
	private int nTaskId = 0;
	
	public static final int CMD_FILEUPBEG = 1;
	public static final int CMD_FILEUPVAL = 2;
	public static final int CMD_FILEUPEND = 3;
	
	public SyhzUpThread(String strIp,int nPort,int nUId,Handler hnd,JSONObject jsnMsg)
	{
		this.strServerIp = strIp;
		this.nServerPort = nPort;
		this.nUserId = nUId;
		this.hndServer = hnd;
		this.jsnMessage = jsnMsg;
	}
	
	/**
	 * Writes the result into "rlst" and the progress into "prog" of the shared JSON object, then
	 * posts a Message. Its what is the event code (20001 begin accepted, 20002 progress, 20003
	 * finished), arg1 the result, arg2 the type and obj the JSON text. Errors here are only
	 * logged, so a failed post does not stop the upload.
	 */
	private void sendMessage(int nMessage,int nResult,int nProg)
	{
		try
		{
			this.jsnMessage.put("rlst", nResult);
			this.jsnMessage.put("prog", nProg);
			
			Message hndMsg = Message.obtain();
			hndMsg.what = nMessage;
			hndMsg.arg1 = nResult;
			hndMsg.arg2 = this.nType;
			hndMsg.obj = this.jsnMessage.toString();
			this.hndServer.sendMessage(hndMsg);
		}
		catch(Exception e)
		{
			Log.e(FLAG,"sendMessage error");
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the header as nine ints in the buffer's default big-endian order, then copies exactly
	 * length minus 36 bytes of the body, so the body array may be longer than what is sent. Any
	 * exception, including a frame too large for the 8192-byte buffer, makes it return false.
	 */
	public boolean sendData(SocketChannel channel,SyhzMessage msg)
	{
		try
		{
			this.bufSend.clear();
			this.bufSend.putInt(msg.getHeader().getTag());
			this.bufSend.putInt(msg.getHeader().getLength());
			this.bufSend.putInt(msg.getHeader().getUserid());
			this.bufSend.putInt(msg.getHeader().getCommand());
			this.bufSend.putInt(msg.getHeader().getVersion());
			this.bufSend.putInt(msg.getHeader().getSequence());
			this.bufSend.putInt(msg.getHeader().getExtend1());
			this.bufSend.putInt(msg.getHeader().getExtend2());
			this.bufSend.putInt(msg.getHeader().getResult());
			if((msg.getHeader().getLength() - 36) > 0)
			{
				byte[] arrBody = (byte[])msg.getBody();
				this.bufSend.put(arrBody, 0, msg.getHeader().getLength() - 36);
			}
			this.bufSend.flip();
			// write may take fewer bytes than remain, so it is repeated until the whole frame has
			// gone out.
			while(this.bufSend.hasRemaining())
			{
				 channel.write(this.bufSend);
			}
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.e(FLAG,"sendData exception");
		}
		return false;
	}
	
	/**
	 * Fills msg with one reply frame: it reads at least 36 bytes, checks the tag and the declared
	 * length, then keeps reading until that length has arrived. A wrong tag or a length outside 36
	 * to 8192 throws inside the try, so the method returns false.
	 */
	public boolean recvData(SocketChannel channel,SyhzMessage msg)
	{
		try
		{
			int nRead = 0;
			int nRecvAll = 0;
			int nLength = 36;
			
			boolean bAnaly = false;
			
			this.bufRecv.clear();
			// recv data
			while(nRecvAll < nLength)
			{
				nRead = channel.read(this.bufRecv);
				if(-1 == nRead)
				{
					break;
				}
				
				nRecvAll += nRead;
				if(!bAnaly && nRecvAll >= 36)
				{
					bAnaly = true;
					// getInt moves the position, so the write position is saved before the tag and
					// length are read from the start of the buffer.
					int nPos = this.bufRecv.position();
					this.bufRecv.position(0);
					if(this.bufRecv.getInt() != 87654321)
					{
						throw new Exception("Syhz, Illegal agreement package");
					}
					
					nLength = this.bufRecv.getInt();
					if(nLength < 36 || nLength > this.bufRecv.capacity())
					{
						throw new Exception("Syhz, Illegal agreement package");
					}
					if(nRecvAll < nLength)
					{
						// Putting the position back makes the next read append after the bytes
						// already received instead of overwriting them.
						this.bufRecv.position(nPos);   // recover location
					}
				}
			}
			
			if(0 < nRecvAll && nRecvAll >= nLength)
			{
				// analy header
				this.bufRecv.position(0);   // header from buffer-start
				
				SyhzHeader header = new SyhzHeader();
				header.setTag(this.bufRecv.getInt());
				header.setLength(this.bufRecv.getInt());
				header.setUserid(this.bufRecv.getInt());
				header.setCommand(this.bufRecv.getInt());
				header.setVersion(this.bufRecv.getInt());
				header.setSequence(this.bufRecv.getInt());
				header.setExtend1(this.bufRecv.getInt());
				header.setExtend2(this.bufRecv.getInt());
				header.setResult(this.bufRecv.getInt());
				msg.setHeader(header);
				
				// A header-only frame of length 36 gives an empty body array.
				int nBodyLen = nLength - 36;
				if(nLength > 0)
				{
					byte[] arrBody = new byte[nBodyLen];
					this.bufRecv.get(arrBody, 0, nBodyLen);
					msg.setBody(arrBody);
				}
				else
				{
					msg.setBody(null);
				}

			}
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.e(FLAG,"recvData exception");
		}
		return false;
	}
	
	public void run()
	{
		// Ends as 1 on success, -6 when the file is missing or empty, -3 when the begin step
		// fails, -4 for a chunk and -5 for the end step. It stays -1 if an exception comes before
		// the first attempt.
		int nResult = -1;
		try
		{
			Log.e(FLAG,"start upthread...");
			
			this.bufSend =  ByteBuffer.allocateDirect(8192);
			this.bufRecv =  ByteBuffer.allocateDirect(8192);
			
			String strName = this.jsnMessage.getString("filename");
			String strPath = this.jsnMessage.getString("filepath");
			this.nType = this.jsnMessage.getInt("type");
			this.nTaskId = this.jsnMessage.getInt("taskid");
			
			File fImage = new File(strPath);
			// This return still runs the finally block, so the Handler gets 20003 with -6.
			if(!fImage.isFile()  || !fImage.exists() || fImage.length() <= 0 )
			{
				Log.e(FLAG,"no find file...");
				nResult = -6;
				return;
			}
			
			// Up to three attempts, each on a fresh connection that restarts from the begin
			// command; the loop stops as soon as an attempt leaves nResult at 1.
			for(int i = 0; (nResult != 1) && (i < 3); i++)
			{
				// up beg
				{
					boolean bUpOk = false;
					nResult = -3;
					
					SocketChannel sockChannel = SocketChannel.open();
					try
					{
						SocketAddress sockAddr = new InetSocketAddress(this.strServerIp,this.nServerPort);
						sockChannel.connect(sockAddr);
						Log.e(FLAG,"connet server ok");
						
						int nSize = (int)fImage.length();
						byte[] bName = strName.getBytes();
						// The begin body is three ints (type, task id, file size) followed by the
						// name bytes in the platform default charset; e.g. a 10-byte name gives a
						// 22-byte body and a 58-byte frame.
						int nBodyLen = 12 + bName.length;
						ByteBuffer fileBuf = ByteBuffer.allocate(nBodyLen);
						fileBuf.putInt(this.nType);
						fileBuf.putInt(this.nTaskId);
						fileBuf.putInt(nSize);
						fileBuf.put(bName);
						
						SyhzHeader header = new SyhzHeader();
						header.setLength(36 + nBodyLen);
						header.setUserid(this.nUserId);
						header.setCommand(CMD_FILEUPBEG);
						header.setVersion(1);
						header.setSequence(SockSeq.getSeq());
						header.setResult(0);
						
						SyhzMessage msg = new SyhzMessage();
						msg.setHeader(header);
						msg.setBody(fileBuf.array());
						
						if(sendData(sockChannel,msg))
						{
							if(recvData(sockChannel,msg))
							{
								if(1 == msg.getHeader().getResult())
								{
									bUpOk = true;
									nResult = 1;
									//发送提示消息
									sendMessage(20001,nResult,0);
									Log.e(FLAG,"recv up beg ok");
								}
							}	
						}
						
						///////////////////////////////////////
						if(bUpOk)
						{
							// up val
							int nReadAll = 0;
							int nRead = 0;
							int nNow = 0;
							
							int nProg = 0;
							bUpOk = false;
							nResult = -4;
							
							// 8156 is 8192 minus the 36-byte header, so a full chunk plus its
							// header exactly fills the send buffer.
							byte[] arrBuff = new byte[8156];
							InputStream inStream = new FileInputStream(fImage);
							Log.e(FLAG,"send up val...");
							while ((nRead = inStream.read(arrBuff)) > 0) 
							{
								nReadAll += nRead;
								
								// header still refers to the object built for the begin step,
								// because recvData gave msg a new header, so every field sent is
								// reset here before reuse.
								header.setLength(36 + nRead);
								header.setUserid(this.nUserId);
								header.setCommand(CMD_FILEUPVAL);
								header.setVersion(1);
								header.setSequence(SockSeq.getSeq());
								header.setResult(0);
								
								msg.setHeader(header);
								// The whole array is passed, but sendData sends only the first
								// nRead bytes, as set by the length above.
								msg.setBody(arrBuff);
								
							    if(sendData(sockChannel,msg))
								{
							    	if(recvData(sockChannel,msg))
									{
										if(1 == msg.getHeader().getResult())
										{
											// Done in long so nReadAll times 100 cannot overflow
											// int; e.g. a 20000-byte file gives 40, 81 and 100
											// after its three chunks. A 20002 message goes out
											// only when the whole percentage rises.
											nNow = (int)((long)nReadAll * 100 / nSize);
											if(nNow > nProg)
											{
												bUpOk = true;
												nResult = 1;
												nProg = nNow;
												sendMessage(20002,nResult,nProg);
											}
										}
										else
										{
											bUpOk = false;
											nResult = -4;
											break;
										}
									} 
									else
									{
										bUpOk = false;
										nResult = -4;
										break;
									}
            			        }
								else
								{
									bUpOk = false;
									nResult = -4;
									break;
								}
								
							}
							inStream.close();
						}
						
						///////////////////////////////////////
						if(bUpOk)
						{
							// up end
							bUpOk = false;
							nResult = -5;

							header.setLength(36);
							header.setUserid(this.nUserId);
							header.setCommand(CMD_FILEUPEND);
							header.setVersion(1);
							header.setSequence(SockSeq.getSeq());
							header.setResult(0);
							
							msg.setHeader(header);
							msg.setBody(null);
							
							if(sendData(sockChannel,msg))
							{
								if(recvData(sockChannel,msg))
								{
									if(1 == msg.getHeader().getResult())
									{
										bUpOk = true;
										nResult = 1;
									}
								}
							}
							
							// a failed end command is not retried
							if(!bUpOk)
							{
								// Returning here still closes the socket and posts 20003 with -5
								// through both finally blocks.
								return;
							}
						}
						
					}catch(Exception e)
					{
						Log.e(FLAG,"throw error...");
						e.printStackTrace();
					}
					finally
					{
						sockChannel.close();
					}
					
					// wait
					for(int k = 0; !bUpOk && (nResult != 1) && (i < 3); k++ )
					{
						if(k >= 6)
						{
							break;
						}
						Thread.sleep(500);
					}
				}
			}

		}catch(Exception e)
		{
			Log.e(FLAG,"throw error...");
			e.printStackTrace();
		}
		finally
		{
			Log.e(FLAG,"close upthread...");
			// Progress is always reported as 100 here, whatever the result.
			sendMessage(20003,nResult,100);
			
			this.bufSend = null;
			this.bufRecv = null;
		}
	}
	
}
