// Stand-in for the app's server (outside code, not shipped): see the class comment below.
package stubserver;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's server (outside code), for runs and tests on this machine; listens on
 * 127.0.0.1 only.
 *
 * Port PORT speaks SockThread's protocol: one JSON object per CRLF-terminated line, GBK. A request
 * is {uid, cmd, ver, seq, flg, cmp, rst, val}; the reply is {uid, cmd, ver, seq, rst, val} with the
 * request's cmd and seq (the login reply adds url, reg, wxn, tbo, xiz, zmt). answer() dispatches on
 * cmd to one small method per command; a command that has no method is left unanswered, which
 * SockThread reports as rst 987654321 after its 30 s timeout.
 *
 * Port PORT+1 (any free port when PORT is 0) takes SyhzUpThread's upload frames: a 36-byte header
 * of nine big-endian ints (tag 87654321, length, userid, command, version, sequence, extend1,
 * extend2, result) and length-36 body bytes. BEGIN (1) carries type, taskid, size and the file
 * name, DATA (2) the bytes, END (3) closes the file; each frame is answered by its header with
 * result 1 (ok) or 0. The file is stored as UPLOADDIR/name.
 *
 * State lives in memory, loaded from a JSON data file (see sample-data.json): "version", "downurl",
 * "regiurl", "accounts" [{acco, pswd (plain), user{userid,...}, wxn, tbo, xiz, zmt, wixiuser[],
 * tabauser[]}], "tasks" {comm, wixi, taba, xiza, zimt: [{taskid,...}]}, "messages" [{mesgid,
 * userid (0 = everyone), type, sysdate, title, message, url}].
 *
 * Run: java stubserver.StubServer PORT DATAFILE UPLOADDIR (org.json on the class path).
 * Tests: StubServer.start(0, dataFile, uploadDir), then getPort()/getUpPort(), and stop().
 */
public class StubServer {
	private final JSONObject jsnData;							// server state
	private final File fUpDir;									// upload folder
	private final ServerSocket sockMain;						// protocol port
	private final ServerSocket sockUp;							// upload port
	private final List<Socket> listConn = new ArrayList<Socket>();	// open connections
	private final Set<String> setSent = new HashSet<String>();	// "userid:mesgid" already delivered

	// One client connection of the protocol port
	private static class Session {
		Writer outWriter = null;
		JSONObject jsnAcco = null;								// account, once logged in
	}

	private StubServer(int nPort, String strData, String strUpDir) throws Exception {
		jsnData = new JSONObject(new String(Files.readAllBytes(Paths.get(strData)), StandardCharsets.UTF_8));
		fUpDir = new File(strUpDir);
		InetAddress addr = InetAddress.getByName("127.0.0.1");
		sockMain = new ServerSocket(nPort, 50, addr);
		sockUp = new ServerSocket(nPort == 0 ? 0 : nPort + 1, 50, addr);
	}

	public static StubServer start(int nPort, String strData, String strUpDir) throws Exception {
		final StubServer server = new StubServer(nPort, strData, strUpDir);
		server.accept(server.sockMain, false);
		server.accept(server.sockUp, true);
		return server;
	}

	public static void main(String[] args) throws Exception {
		if(args.length < 3) {
			System.err.println("usage: StubServer PORT DATAFILE UPLOADDIR");
			System.exit(2);
		}
		StubServer server = start(Integer.parseInt(args[0]), args[1], args[2]);
		System.out.println("StubServer: 127.0.0.1:" + server.getPort() + " (sock), 127.0.0.1:" + server.getUpPort() + " (upload)");
		Thread.currentThread().join();
	}

	public int getPort() {
		return sockMain.getLocalPort();
	}

	public int getUpPort() {
		return sockUp.getLocalPort();
	}

	public void stop() {
		try {
			sockMain.close();
			sockUp.close();
			synchronized(listConn) {
				for(Socket sock : listConn)
					sock.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void accept(final ServerSocket sockServer, final boolean bUp) {
		Thread th = new Thread(() -> {
			while(!sockServer.isClosed()) {
				try {
					final Socket sock = sockServer.accept();
					synchronized(listConn) {
						listConn.add(sock);
					}
					Thread thConn = new Thread(() -> {
						if(bUp)
							serveUp(sock);
						else
							serve(sock);
					});
					thConn.setDaemon(true);
					thConn.start();
				} catch (Exception e) {
					if(!sockServer.isClosed())
						e.printStackTrace();
				}
			}
		});
		th.setDaemon(true);
		th.start();
	}

	// Protocol port: read one request per line, write the reply if there is one
	private void serve(Socket sock) {
		Session ses = new Session();
		try {
			BufferedReader inReader = new BufferedReader(new InputStreamReader(sock.getInputStream(), "GBK"));
			ses.outWriter = new OutputStreamWriter(sock.getOutputStream(), "GBK");
			String strLine;
			while((strLine = inReader.readLine()) != null) {
				if(strLine.trim().length() == 0)
					continue;
				JSONObject jsnRep = answer(ses, new JSONObject(strLine));
				if(jsnRep != null) {
					synchronized(ses) {
						ses.outWriter.write(jsnRep.toString() + "\r\n");
						ses.outWriter.flush();
					}
				}
			}
		} catch (Exception e) {
			if(!sock.isClosed())
				e.printStackTrace();
		} finally {
			close(sock);
		}
	}

	private synchronized JSONObject answer(Session ses, JSONObject jsnReq) throws Exception {
		JSONObject jsnVal = jsnReq.optJSONObject("val");
		int nCmd = jsnReq.getInt("cmd");
		switch(nCmd) {
		case 1:		return onBeat(jsnReq, jsnVal);
		case 2:		return onLogin(ses, jsnReq, jsnVal);
		case 4:		return onTaskList(jsnReq, "comm");
		case 38:	return onAccoList(ses, jsnReq, "wixiuser");
		case 42:	return onTaskList(jsnReq, "wixi");
		case 59:	return onSysMessage(ses, jsnReq);
		case 61:	return onAccoList(ses, jsnReq, "tabauser");
		case 65:	return onTaskList(jsnReq, "taba");
		case 96:	return onTaskList(jsnReq, "xiza");
		case 118:	return onTaskList(jsnReq, "zimt");
		default:
			System.out.println("StubServer: no answer to cmd " + nCmd);
			return null;
		}
	}

	private JSONObject reply(JSONObject jsnReq, int nRst, Object objVal) throws Exception {
		JSONObject jsnRep = new JSONObject();
		jsnRep.put("uid", jsnReq.optInt("uid"));
		jsnRep.put("cmd", jsnReq.getInt("cmd"));
		jsnRep.put("ver", jsnData.optInt("version", 100));
		jsnRep.put("seq", jsnReq.getInt("seq"));
		jsnRep.put("rst", nRst);
		jsnRep.put("val", objVal);
		return jsnRep;
	}

	// cmd 1: heartbeat
	private JSONObject onBeat(JSONObject jsnReq, JSONObject jsnVal) throws Exception {
		return reply(jsnReq, 1, new JSONObject().put("beat", jsnVal == null ? 0 : jsnVal.optInt("beat")));
	}

	// cmd 2: login; rst 1 ok, 2 unknown account, 3 wrong password
	private JSONObject onLogin(Session ses, JSONObject jsnReq, JSONObject jsnVal) throws Exception {
		String strAcco = jsnVal == null ? "" : jsnVal.optString("acco");
		JSONObject jsnAcco = null;
		JSONArray jsnArr = jsnData.getJSONArray("accounts");
		for(int i = 0; i < jsnArr.length(); i++) {
			if(jsnArr.getJSONObject(i).getString("acco").equals(strAcco))
				jsnAcco = jsnArr.getJSONObject(i);
		}
		int nRst = 1;
		if(jsnAcco == null)
			nRst = 2;
		else if(!md5(jsnAcco.getString("pswd")).equalsIgnoreCase(jsnVal.optString("pswd")))
			nRst = 3;

		JSONObject jsnRep;
		if(nRst == 1) {
			ses.jsnAcco = jsnAcco;
			JSONObject jsnUser = jsnAcco.getJSONObject("user");
			jsnRep = reply(jsnReq, 1, jsnUser);
			jsnRep.put("uid", jsnUser.getInt("userid"));
			for(String strKey : new String[] {"wxn", "tbo", "xiz", "zmt"}) {
				if(jsnAcco.has(strKey))
					jsnRep.put(strKey, jsnAcco.getJSONObject(strKey));
			}
		} else {
			ses.jsnAcco = null;
			jsnRep = reply(jsnReq, nRst, new JSONObject().put("acco", strAcco));
		}
		jsnRep.put("url", jsnData.optString("downurl"));
		jsnRep.put("reg", jsnData.optString("regiurl"));
		return jsnRep;
	}

	// cmd 4, 42, 65, 96, 118: the task list of one kind
	private JSONObject onTaskList(JSONObject jsnReq, String strKind) throws Exception {
		JSONObject jsnTasks = jsnData.optJSONObject("tasks");
		JSONArray jsnArr = jsnTasks == null ? null : jsnTasks.optJSONArray(strKind);
		return reply(jsnReq, 1, jsnArr == null ? new JSONArray() : jsnArr);
	}

	// cmd 38, 61: the logged-in user's WeChat or Taobao accounts
	private JSONObject onAccoList(Session ses, JSONObject jsnReq, String strKey) throws Exception {
		if(ses.jsnAcco == null)
			return reply(jsnReq, 0, new JSONArray());
		JSONArray jsnArr = ses.jsnAcco.optJSONArray(strKey);
		return reply(jsnReq, 1, jsnArr == null ? new JSONArray() : jsnArr);
	}

	// cmd 59: system messages for the logged-in user that it has not been sent yet
	private JSONObject onSysMessage(Session ses, JSONObject jsnReq) throws Exception {
		JSONArray jsnRes = new JSONArray();
		if(ses.jsnAcco == null)
			return reply(jsnReq, 0, jsnRes);
		int nUserId = ses.jsnAcco.getJSONObject("user").getInt("userid");
		JSONArray jsnArr = jsnData.optJSONArray("messages");
		for(int i = 0; jsnArr != null && i < jsnArr.length(); i++) {
			JSONObject jsnMesg = jsnArr.getJSONObject(i);
			int nTo = jsnMesg.optInt("userid");
			if((nTo == 0 || nTo == nUserId) && setSent.add(nUserId + ":" + jsnMesg.getInt("mesgid"))) {
				JSONObject jsnOut = new JSONObject(jsnMesg.toString());
				jsnOut.put("userid", nUserId);
				jsnRes.put(jsnOut);
			}
		}
		return reply(jsnReq, 1, jsnRes);
	}

	// Upload port: BEGIN, DATA..., END frames of one file
	private void serveUp(Socket sock) {
		OutputStream outFile = null;
		File fFile = null;
		long lSize = 0, lGot = 0;
		try {
			DataInputStream inData = new DataInputStream(new BufferedInputStream(sock.getInputStream()));
			DataOutputStream outData = new DataOutputStream(sock.getOutputStream());
			while(true) {
				int[] arrHead = new int[9];
				try {
					for(int i = 0; i < 9; i++)
						arrHead[i] = inData.readInt();
				} catch (EOFException e) {
					break;
				}
				if(arrHead[0] != 87654321 || arrHead[1] < 36 || arrHead[1] > 8192)
					break;
				byte[] arrBody = new byte[arrHead[1] - 36];
				inData.readFully(arrBody);

				int nResult = 0;
				switch(arrHead[3]) {
				case 1:		// BEGIN: type, taskid, size, name
					if(outFile != null)
						outFile.close();
					ByteBuffer bufBody = ByteBuffer.wrap(arrBody);
					bufBody.getInt();
					bufBody.getInt();
					lSize = bufBody.getInt();
					String strName = new String(arrBody, 12, arrBody.length - 12, StandardCharsets.UTF_8);
					fUpDir.mkdirs();
					fFile = new File(fUpDir, new File(strName).getName());
					outFile = new FileOutputStream(fFile);
					lGot = 0;
					nResult = 1;
					break;
				case 2:		// DATA
					if(outFile != null && lGot + arrBody.length <= lSize) {
						outFile.write(arrBody);
						lGot += arrBody.length;
						nResult = 1;
					}
					break;
				case 3:		// END
					if(outFile != null) {
						outFile.close();
						outFile = null;
						if(lGot == lSize)
							nResult = 1;
						else
							fFile.delete();
					}
					break;
				}
				arrHead[1] = 36;
				arrHead[8] = nResult;
				for(int i = 0; i < 9; i++)
					outData.writeInt(arrHead[i]);
				outData.flush();
			}
		} catch (Exception e) {
			if(!sock.isClosed())
				e.printStackTrace();
		} finally {
			try {
				if(outFile != null) {
					outFile.close();
					fFile.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			close(sock);
		}
	}

	private void close(Socket sock) {
		try {
			sock.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		synchronized(listConn) {
			listConn.remove(sock);
		}
	}

	private static String md5(String str) throws Exception {
		byte[] arrHash = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
		StringBuilder strBuff = new StringBuilder();
		for(byte b : arrHash)
			strBuff.append(String.format("%02X", b & 0xFF));
		return strBuff.toString();
	}
}
