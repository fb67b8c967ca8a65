package com.example.sock;

import android.os.Build;
import android.os.Handler;
import android.util.Log;
import java.net.Socket;

import org.json.JSONArray;
import org.json.JSONObject;

public class SockThread
{
	private StringBuilder       recvBuff    = new StringBuilder( 5120 );
	private StringBuilder       sendBuff    = new StringBuilder( 5120 );
	private long                lRandom     = System.currentTimeMillis() / 1000;
	private String              strAccount  = "";
	private String              strPassword = "";
	private String              strRegAcco  = "";
	private String              strRegCode  = "";
	private String              strRegPswd  = "";
	private String              strRegNick  = "";
	private String              strRegMobile= "";
	private String              strBossAcco = "";
	private String              strAndroid  = "";
	private JSONArray           jsnUserAcco = null;
	private int                 nUserId     = 0;

	private boolean             bExit       = false;
	private boolean             bConn       = false;
	private boolean             bAuto       = false;
	private boolean             bLogin      = false;
	private boolean             bLogOk      = false;

	private Socket              client      = null;

	private RecvThread          thRecv      = null;
	private SendThread          thSend      = null;
	private AnalyThread         thAnaly     = null;

	public int userLogout()
	{
		try
		{
			bExit  = true;
			bAuto  = false;
			bLogin = false;
			bConn  = false;
			bLogOk = false;

			if( ( null != client ) && !client.isClosed() )
			{
				client.close();
			}
			sendBuff.setLength( 0 );
			recvBuff.setLength( 0 );
			Thread.sleep( 3000 );

			thRecv.interrupt();
			thSend.interrupt();
			thAnaly.interrupt();
			thRecv  = null;
			thSend  = null;
			thAnaly = null;

			Log.e( "SockThread", "userLogout()" );
		}
		catch( Exception e )
		{
			Log.e( "SockThread", "退出线程出现例外!" );
			e.printStackTrace();
		}
		return 0;
	}

	public int sendBeat()
	{
		int nResult = 0;

		if( bConn )
		{
			try
			{
				JSONObject jsnCmd = new JSONObject();
				JSONObject jsnVal = new JSONObject();

				jsnVal.put( "beat", 1 );

				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 1 );
				jsnCmd.put( "ver", 100 );
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );
				appendCommand( jsnCmd );
				nResult = 1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}

	public int sendLogin()
	{
		int nResult = 0;

		if( bConn )
		{
			try
			{
				JSONObject   jsnCmd = new JSONObject();
				JSONObject   jsnVal = new JSONObject();

				jsnVal.put( "acco", this.strAccount );
				jsnVal.put( "pswd", getMD5Str( this.strPassword ) );

				StringBuffer strBuff= new StringBuffer();
				strBuff.append( "ANDROID_ID: " + strAndroid );
				strBuff.append( ";Product: " + Build.PRODUCT );
				strBuff.append( ";CPU_ABI: " + Build.CPU_ABI );
				strBuff.append( ";nSDK_INT: " + Build.VERSION.SDK_INT );
				strBuff.append( ";DEVICE: "  + Build.DEVICE );
				strBuff.append( ";DISPLAY: " + Build.DISPLAY );
				strBuff.append( ";nUSER: "   + Build.USER );

				jsnVal.put( "sys", 2 );
				jsnVal.put( "inf", strBuff.toString() );
				jsnVal.put( "rnd", this.lRandom );
				jsnVal.put( "usr", this.jsnUserAcco );

				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 2 );
				jsnCmd.put( "ver", 100 );
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );
				appendCommand( jsnCmd );
				nResult = 1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}

	public int updateUserInfo( JSONObject jsnVal )
	{
		int nResult = 0;

		if( bConn )
		{
			try
			{
				JSONObject jsnCmd = new JSONObject();

				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 3 );
				jsnCmd.put( "ver", 100 );
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );
				appendCommand( jsnCmd );
				nResult = 1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}
	
	public int getTaskList()
	{
		int nResult = 0;

		if( bConn )
		{
			try
			{
				JSONObject jsnCmd = new JSONObject();
				JSONObject jsnVal = new JSONObject();

				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 4 );
				jsnCmd.put( "ver", 100 );
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );
				appendCommand( jsnCmd );
				nResult = 1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}

	public int saveComm( JSONObject jsnVal )
	{
		int nResult = 0;

		if( bConn )
		{
			try
			{
				JSONObject jsnCmd = new JSONObject();

				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 7 );
				jsnCmd.put( "ver", 100 );
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );

				appendCommand( jsnCmd );
				nResult = 1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}

	public int editComm( JSONObject jsnVal )
	{
		int nResult = 0;

		if( bConn )
		{
			try
			{
				JSONObject jsnCmd = new JSONObject();

				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 8 );
				jsnCmd.put( "ver", 100 );
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );
				appendCommand( jsnCmd );
				nResult = 1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}

	public int getComm( int nTaskId )
	{
		int nResult = 0;

		if( bConn )
		{
			try
			{
				JSONObject jsnCmd = new JSONObject();
				JSONObject jsnVal = new JSONObject();

				jsnVal.put( "taskid", nTaskId );

				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 9 );
				jsnCmd.put( "ver", 100 );
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );
				appendCommand( jsnCmd );
				nResult = 1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;

	}

	public int getExchange(JSONObject jsnVal )
	{
		int nResult = 0;

		if( bConn )
		{
			try
			{
				JSONObject jsnCmd = new JSONObject();

				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 10 );
				jsnCmd.put( "ver", 100 );
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );
				appendCommand( jsnCmd );
				nResult = 1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}

	public int getCommList( JSONObject jsnVal )
	{
		int nResult = 0;

		if( bConn )
		{
			try
			{
				JSONObject jsnCmd = new JSONObject();

				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 11 );
				jsnCmd.put( "ver", 100 );
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );
				appendCommand( jsnCmd );
				nResult =  1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}

	public int deleComm( JSONObject jsnVal )
	{
		int nResult = 0;

		if( bConn )
		{
			try
			{
				JSONObject jsnCmd = new JSONObject();

				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 12 );
				jsnCmd.put( "ver", 100 );
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );
				appendCommand( jsnCmd );
				nResult =  1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}

	public int getUserInfo()
	{
		int nResult = 0;

		if( bConn )
		{
			try
			{
				JSONObject jsnCmd = new JSONObject();
				JSONObject jsnVal = new JSONObject();

				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 13 );
				jsnCmd.put( "ver", 100 );
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );
				appendCommand( jsnCmd );
				nResult =  1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}

	public int updatePswd( String strOldPswd, String strNewPswd)
	{
		int nResult = 0;
		
		if( bConn )
		{
			try
			{
				JSONObject jsnCmd =  new JSONObject();
				JSONObject jsnVal =  new JSONObject();

				jsnVal.put( "oldpswd", getMD5Str( strOldPswd ) );
				jsnVal.put( "newpswd", getMD5Str( strNewPswd ) );

				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 14 );
				jsnCmd.put( "ver", 100 );
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );
				appendCommand( jsnCmd );
				nResult =  1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}

	public int getPenalty( JSONObject jsnVal )
	{
		int nResult = 0;
		
		if( bConn )
		{
			try
			{
				JSONObject jsnCmd = new JSONObject();
				
				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 15 );
				jsnCmd.put( "ver", 100 );
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );
				appendCommand( jsnCmd );
				nResult = 1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}

	public int getExchTime( JSONObject jsnVal)
	{
		int nResult = 0;
		
		if( bConn )
		{
			try
			{
				JSONObject jsnCmd = new JSONObject();
				
				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 19 );
				jsnCmd.put( "ver", 100 );
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );
				appendCommand( jsnCmd );
				nResult=1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}

	public int reportInfo(JSONObject jsnVal )
	{
		int nResult =0;
		
		if( bConn )
		{
			try
			{
				JSONObject jsnCmd = new JSONObject();
				
				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 20 );
				jsnCmd.put( "ver", 100 );
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );
				appendCommand( jsnCmd );
				nResult=1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}

	public int getBackList( JSONObject jsnVal)
	{
		int nResult = 0;
		
		if( bConn )
		{
			try
			{
				JSONObject jsnCmd = new JSONObject();
				
				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 21 );
				jsnCmd.put( "ver", 100 );
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );
				appendCommand( jsnCmd );
				nResult=1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}

	public int getBossInfo()
	{
		int nResult = 0;
		
		if( bConn )
		{
			try
			{
				JSONObject jsnCmd = new JSONObject();
				JSONObject jsnVal = new JSONObject();

				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 22 );
				jsnCmd.put( "ver", 100 );
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );
				appendCommand( jsnCmd );
				nResult = 1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;


	}

	public int getBossUser(JSONObject jsnVal)
	{
		int nResult = 0;
		
		if( bConn )
		{
			try
			{
				JSONObject jsnCmd = new JSONObject();

				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 23 );
				jsnCmd.put( "ver", 100 );
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );
				appendCommand( jsnCmd );
				nResult = 1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}

	public int getBossRebate(JSONObject jsnVal)
	{
		int nResult = 0;
		if( bConn )
		{
			try
			{
				JSONObject jsnCmd = new JSONObject();
				
				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 24 );
				jsnCmd.put( "ver", 100 );
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );
				appendCommand( jsnCmd );
				nResult=1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}

	public int getBossExch(JSONObject jsnVal)
	{
		int nResult = 0;
		
		if( bConn )
		{
			try
			{
				JSONObject jsnCmd = new JSONObject();

				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 25 );
				jsnCmd.put( "ver", 100 );
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );
				appendCommand( jsnCmd );
				nResult = 1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}
	
	public int register( Handler handler,
			             String  strRegAcco,     String strRegCode, String strRegPswd,
			             String  strRegNick,     String strRegMobile, String strBossAcco )
	{
		this.strAccount    = "";
		this.strPassword   = "";
		this.strRegAcco    = strRegAcco;
		this.strRegCode    = strRegCode;
		this.strRegPswd    = strRegPswd;
		this.strRegNick    = strRegNick;
		this.strRegMobile  = strRegMobile;
		this.strBossAcco   = strBossAcco;

		return userLogin( handler, "", "", "", new JSONArray() );
	}
	
	public int regiCode( Handler handler,
			             String  strRegAcco,     String strRegCode, String strRegPswd,
			             String  strRegNick,     String strRegMobile, String strBossAcco )
	{
		this.strAccount   = "";
		this.strPassword  = "";
		this.strRegAcco   = strRegAcco;
		this.strRegCode   = strRegCode;
		this.strRegPswd   = strRegPswd;
		this.strRegNick   = strRegNick;
		this.strRegMobile = strRegMobile;
		this.strBossAcco  = strBossAcco;

		return userLogin( handler, "", "", "", new JSONArray() );
	}
	
	public int userRegister()
	{
		int nResult = 0;

		if( bConn )
		{
			try
			{
				JSONObject jsnCmd = new JSONObject();
				JSONObject jsnVal = new JSONObject();

				jsnVal.put( "regacco", strRegAcco );
				jsnVal.put( "regcode", strRegCode );
				jsnVal.put( "regpswd", strRegPswd );
				jsnVal.put( "regnick", strRegNick );
				jsnVal.put( "regmobile", strRegMobile );
				jsnVal.put( "bossacco" , strBossAcco );

				jsnVal.put( "sys", 2 );

				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 33 );
				jsnCmd.put( "ver", 100 );
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );
				appendCommand( jsnCmd );
				nResult = 1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}
	
	public int getSmsCode()
	{
		int nResult = 0;

		if( bConn )
		{
			try
			{
				JSONObject jsnCmd = new JSONObject();
				JSONObject jsnVal = new JSONObject();

				jsnVal.put( "regacco", strRegAcco );
				jsnVal.put( "regcode", strRegCode );
				jsnVal.put( "regpswd", strRegPswd );
				jsnVal.put( "regnick", strRegNick );
				jsnVal.put( "regmobile", strRegMobile );
				jsnVal.put( "bossacco" , strBossAcco );

				jsnVal.put( "sys", 2 );

				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 87 );
				jsnCmd.put( "ver", 100 );
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );
				appendCommand( jsnCmd );
				nResult = 1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}

	public int queryLevel( JSONObject jsnVal )
	{
		int nResult = 0;
		if( bConn )
		{
			try
			{
				JSONObject jsnCmd = new JSONObject();

				jsnCmd.put( "uid", nUserId );
				jsnCmd.put( "cmd", 34 );
				jsnCmd.put( "ver", 100 );
				jsnCmd.put( "seq", SockSeq.getSeq() );
				jsnCmd.put( "flg", 1 );
				jsnCmd.put( "cmp", 0 );
				jsnCmd.put( "rst", 0 );
				jsnCmd.put( "val", jsnVal );
				appendCommand( jsnCmd );
				nResult = 1;
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
		}
		return nResult;
	}
	
}
