package com.example.sock;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONObject;

public class SockThread {
    private StringBuilder recvBuff = new StringBuilder(1024*5);             // 接收缓存
    private StringBuilder sendBuff = new StringBuilder(1024*5);             // 发送缓存
    private Map<Integer, SockCmdInfo> mapCmdInfo = new HashMap<>();         // 发送明细
    private long lBeat = System.currentTimeMillis();                        // 发送心跳

    private String  strImDomain = "im.server.example";
    private String  strImBackup = "203.0.113.10";                           // 备份地址
    private int     nImPort = 8000;

    private String  strAccount = "";                                        // 用户帐号
    private String  strPassword = "";
    private String  strRegAcco = "";                                        // 注册帐号
    private String  strRegCode = "";

    private int     nUserId = 0;                                            // 用户id
    private boolean bExit = false;                                          // 是否退出线程
    private boolean bConn = false;                                          // 是否连接成功
    private boolean bAuto = false;                                          // 是否自动重连
    private boolean bLogin = false;                                         // 是否登录成功

    private Socket          client = null;
    private Handler         hndServer = null;

    public int getZimtList() {
        int     nResult = 0;
        if (bConn) {
            try {
                JSONObject jsnCmd = new JSONObject();
                JSONObject jsnVal = new JSONObject();
                jsnCmd.put("uid", nUserId);
                jsnCmd.put("cmd", 118);
                jsnCmd.put("ver", 100);
                jsnCmd.put("seq", SockSeq.getSeq());
                jsnCmd.put("flg", 1);
                jsnCmd.put("cmp", 0);
                jsnCmd.put("rst", 0);
                jsnCmd.put("val", jsnVal);
                appendCommand(jsnCmd);
                nResult = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return nResult;
    }

    public int saveZmtVote(JSONObject jsnVal){
        int     nResult = 0;
        if (bConn) {
            try {
                JSONObject jsnCmd = new JSONObject();

                jsnCmd.put("uid", nUserId);
                jsnCmd.put("cmd", 121);
                jsnCmd.put("ver", 100);
                jsnCmd.put("seq", SockSeq.getSeq());
                jsnCmd.put("flg", 1);
                jsnCmd.put("cmp", 0);
                jsnCmd.put("rst", 0);
                jsnCmd.put("val", jsnVal);
                appendCommand(jsnCmd);
                nResult = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return nResult;
    }

    public int editZmtVote(JSONObject jsnVal){
        int     nResult = 0;
        if (bConn) {
            try {
                JSONObject jsnCmd = new JSONObject();

                jsnCmd.put("uid", nUserId);
                jsnCmd.put("cmd", 122);
                jsnCmd.put("ver", 100);
                jsnCmd.put("seq", SockSeq.getSeq());
                jsnCmd.put("flg", 1);
                jsnCmd.put("cmp", 0);
                jsnCmd.put("rst", 0);
                jsnCmd.put("val", jsnVal);
                appendCommand(jsnCmd);
                nResult = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return nResult;
    }

    public int deleZmtVote(JSONObject jsnVal){
        int     nResult = 0;
        if (bConn) {
            try {
                JSONObject jsnCmd = new JSONObject();

                jsnCmd.put("uid", nUserId);
                jsnCmd.put("cmd", 123);
                jsnCmd.put("ver", 100);
                jsnCmd.put("seq", SockSeq.getSeq());
                jsnCmd.put("flg", 1);
                jsnCmd.put("cmp", 0);
                jsnCmd.put("rst", 0);
                jsnCmd.put("val", jsnVal);
                appendCommand(jsnCmd);
                nResult = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return nResult;
    }

    public int getZmtVoteList(JSONObject jsnVal){
        int     nResult = 0;
        if (bConn) {
            try {
                JSONObject jsnCmd = new JSONObject();

                jsnCmd.put("uid", nUserId);
                jsnCmd.put("cmd", 124);
                jsnCmd.put("ver", 100);
                jsnCmd.put("seq", SockSeq.getSeq());
                jsnCmd.put("flg", 1);
                jsnCmd.put("cmp", 0);
                jsnCmd.put("rst", 0);
                jsnCmd.put("val", jsnVal);
                appendCommand(jsnCmd);
                nResult = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return nResult;
    }

    public int zimeitCash(){
        int     nResult = 0;
        if (bConn) {
            try {
                JSONObject jsnCmd = new JSONObject();
                JSONObject jsnVal = new JSONObject();
                jsnCmd.put("uid", nUserId);
                jsnCmd.put("cmd", 125);
                jsnCmd.put("ver", 100);
                jsnCmd.put("seq", SockSeq.getSeq());
                jsnCmd.put("flg", 1);
                jsnCmd.put("cmp", 0);
                jsnCmd.put("rst", 0);
                jsnCmd.put("val", jsnVal);
                appendCommand(jsnCmd);
                nResult = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return nResult;
    }

    public int saveIdentity(JSONObject jsnVal){
        int     nResult = 0;
        if (bConn) {
            try {
                JSONObject jsnCmd = new JSONObject();

                jsnCmd.put("uid", nUserId);
                jsnCmd.put("cmd", 126);
                jsnCmd.put("ver", 100);
                jsnCmd.put("seq", SockSeq.getSeq());
                jsnCmd.put("flg", 1);
                jsnCmd.put("cmp", 0);
                jsnCmd.put("rst", 0);
                jsnCmd.put("val", jsnVal);
                appendCommand(jsnCmd);
                nResult = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return nResult;
    }

    public int readIdentity(){
        int     nResult = 0;
        if (bConn) {
            try {
                JSONObject jsnCmd = new JSONObject();
                JSONObject jsnVal = new JSONObject();
                jsnCmd.put("uid", nUserId);
                jsnCmd.put("cmd", 127);
                jsnCmd.put("ver", 100);
                jsnCmd.put("seq", SockSeq.getSeq());
                jsnCmd.put("flg", 1);
                jsnCmd.put("cmp", 0);
                jsnCmd.put("rst", 0);
                jsnCmd.put("val", jsnVal);
                appendCommand(jsnCmd);
                nResult = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return nResult;
    }

    public int saveContact(JSONObject jsnVal){
        int     nResult = 0;
        if (bConn) {
            try {
                JSONObject jsnCmd = new JSONObject();

                jsnCmd.put("uid", nUserId);
                jsnCmd.put("cmd", 128);
                jsnCmd.put("ver", 100);
                jsnCmd.put("seq", SockSeq.getSeq());
                jsnCmd.put("flg", 1);
                jsnCmd.put("cmp", 0);
                jsnCmd.put("rst", 0);
                jsnCmd.put("val", jsnVal);
                appendCommand(jsnCmd);
                nResult = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return nResult;
    }

    public int readContact(){
        int     nResult = 0;
        if (bConn) {
            try {
                JSONObject jsnCmd = new JSONObject();
                JSONObject jsnVal = new JSONObject();
                jsnCmd.put("uid", nUserId);
                jsnCmd.put("cmd", 129);
                jsnCmd.put("ver", 100);
                jsnCmd.put("seq", SockSeq.getSeq());
                jsnCmd.put("flg", 1);
                jsnCmd.put("cmp", 0);
                jsnCmd.put("rst", 0);
                jsnCmd.put("val", jsnVal);
                appendCommand(jsnCmd);
                nResult = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return nResult;
    }

    public int savePayment(JSONObject jsnVal){
        int     nResult = 0;
        if (bConn) {
            try {
                JSONObject jsnCmd = new JSONObject();
                jsnCmd.put("uid", nUserId);
                jsnCmd.put("cmd", 130);
                jsnCmd.put("ver", 100);
                jsnCmd.put("seq", SockSeq.getSeq());
                jsnCmd.put("flg", 1);
                jsnCmd.put("cmp", 0);
                jsnCmd.put("rst", 0);
                jsnCmd.put("val", jsnVal);
                appendCommand(jsnCmd);
                nResult = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return nResult;
    }

    public int readPayment(){
        int     nResult = 0;
        if (bConn) {
            try {
                JSONObject jsnCmd = new JSONObject();
                JSONObject jsnVal = new JSONObject();
                jsnCmd.put("uid", nUserId);
                jsnCmd.put("cmd", 131);
                jsnCmd.put("ver", 100);
                jsnCmd.put("seq", SockSeq.getSeq());
                jsnCmd.put("flg", 1);
                jsnCmd.put("cmp", 0);
                jsnCmd.put("rst", 0);
                jsnCmd.put("val", jsnVal);
                appendCommand(jsnCmd);
                nResult = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return nResult;
    }

    public int saveLocation(JSONObject jsnVal){
        int     nResult = 0;
        if (bConn) {
            try {
                JSONObject jsnCmd = new JSONObject();
                jsnCmd.put("uid", nUserId);
                jsnCmd.put("cmd", 132);
                jsnCmd.put("ver", 100);
                jsnCmd.put("seq", SockSeq.getSeq());
                jsnCmd.put("flg", 1);
                jsnCmd.put("cmp", 0);
                jsnCmd.put("rst", 0);
                jsnCmd.put("val", jsnVal);
                appendCommand(jsnCmd);
                nResult = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return nResult;
    }

    public int readLocation(){
        int     nResult = 0;
        if (bConn) {
            try {
                JSONObject jsnCmd = new JSONObject();
                JSONObject jsnVal = new JSONObject();
                jsnCmd.put("uid", nUserId);
                jsnCmd.put("cmd", 133);
                jsnCmd.put("ver", 100);
                jsnCmd.put("seq", SockSeq.getSeq());
                jsnCmd.put("flg", 1);
                jsnCmd.put("cmp", 0);
                jsnCmd.put("rst", 0);
                jsnCmd.put("val", jsnVal);
                appendCommand(jsnCmd);
                nResult = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return nResult;
    }

    public int vipRecharge(JSONObject jsnVal){
        int     nResult = 0;
        if (bConn) {
            try {
                JSONObject jsnCmd = new JSONObject();
                jsnCmd.put("uid", nUserId);
                jsnCmd.put("cmd", 134);
                jsnCmd.put("ver", 100);
                jsnCmd.put("seq", SockSeq.getSeq());
                jsnCmd.put("flg", 1);
                jsnCmd.put("cmp", 0);
                jsnCmd.put("rst", 0);
                jsnCmd.put("val", jsnVal);
                appendCommand(jsnCmd);
                nResult = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return nResult;
    }

    /**
     * 接收线程
     */
    private class RecvThread extends Thread {
        private long lTimeout = 0;

        @Override
        public void run() {
            int     nErro = 0;
            while (!bExit) {
                try {
                    nErro += 1;
                    bConn = false;
                    if (client != null && !client.isClosed()) {
                        client.close();
                    }
                    String      strIp = getHostIp(strImDomain, strImBackup);
                    Log.e("SockThread", "连接sock(" + strIp + ":" + nImPort + ")！");
                    SocketAddress socAddr = new InetSocketAddress(strIp, nImPort);
                    client = new Socket();
                    client.connect(socAddr, 2000);
                    nErro = 0;
                    bConn = true;
                } catch (Exception e) {
                    bConn = false;
                    Log.e("SockThread", "连接sock出现例外！");
                    e.printStackTrace();
                }

                Message hndMsg = Message.obtain();
                hndMsg.what = 10008;
                hndMsg.arg1 = bConn ? 1 : 0;
                hndMsg.arg2 = bAuto ? 1 : 0;
                hndServer.sendMessage(hndMsg);

                if (!bConn) {
                    try {
                        if (bAuto) {            // 自动重连，10秒后重试
                            lTimeout = System.currentTimeMillis();
                            while (!bExit && lTimeout + 10000 > System.currentTimeMillis()) {
                                Thread.sleep(500);
                            }
                        } else {
                            if (nErro < 3) {    // 重连不成功，3秒后重试
                                lTimeout = System.currentTimeMillis();
                                while (!bExit && lTimeout + 3000 > System.currentTimeMillis()) {
                                    Thread.sleep(500);
                                }
                            } else {            // 连续失败，退出
                                bExit = true;
                                bAuto = false;
                                bLogin = false;
                                if (client != null && !client.isClosed()) {
                                    client.close();
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e("SockThread", "重连sock出现例外！" + e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // 调用登录或注册/获取验证码
                        if (strAccount.length() > 0 && strPassword.length() > 0) {
                            sendLogin();
                        } else if (strRegAcco.length() > 0 && strRegCode.length() <= 0) {
                            getSmsCode();
                        } else {
                            userRegister();
                        }
                        Log.e("SockThread", "登录，接收数据！");
                        int nReadLen;
                        char szReadBuff[] = new char[1024];
                        BufferedReader inReader = new BufferedReader(new InputStreamReader(client.getInputStream(), "GBK"));
                        while (!bExit && !client.isClosed()) {
                            nReadLen = inReader.read(szReadBuff, 0, 1024);
                            switch (nReadLen) {
                                case -1:    // 出错
                                    Log.e("SockThread", "接收出错,停止接收...");
                                    client.close();
                                    throw new Exception("recv error -1");
                                case 0:     // 没有读取到数据包
                                    Log.e("SockThread", "没有数据,继续接收...");
                                    break;
                                default:    // 读取到数据包
                                    synchronized (recvBuff) {
                                        recvBuff.append(szReadBuff, 0, nReadLen);
                                    }
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        bConn = false;
                        Log.e("SockThread", "sock接收出现例外！" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 分析线程
     */
    private class AnalyThread extends Thread {
        StringBuilder tempBuff = new StringBuilder(1024 * 5);
        JSONObject jsnCmd = null;

        @Override
        public void run() {
            while (!bExit) {
                try {
                    synchronized (recvBuff) {
                        int nIndex = recvBuff.indexOf("\r\n");
                        if (nIndex > 0) {
                            tempBuff.append(recvBuff.substring(0, nIndex));
                            recvBuff.replace(0, nIndex + 2, "");
                        }
                    }

                    if (tempBuff.length() > 0) {
                        try {
                            Log.e("SockThread", "Analy Len:" + tempBuff.length());
                            jsnCmd = new JSONObject(tempBuff.toString());
                            AnalyCommand(jsnCmd);

                            synchronized (sendBuff) {
                                mapCmdInfo.remove(jsnCmd.getInt("seq"));
                            }
                            jsnCmd = null;
                        } catch (Exception e) {
                            Log.e("SockThread", "数据例外:" + tempBuff.toString());
                            e.printStackTrace();
                        }
                        tempBuff.setLength(0);
                    } else {
                        try {
                            synchronized (sendBuff) {
                                // 每次取出一条超时命令，其余的下一轮处理
                                Iterator<Map.Entry<Integer, SockCmdInfo>> itCmd = mapCmdInfo.entrySet().iterator();
                                while (itCmd.hasNext()) {
                                    Map.Entry<Integer, SockCmdInfo> cmdInfo = itCmd.next();
                                    if (cmdInfo.getValue().lTime + 30000 < System.currentTimeMillis()) {
                                        jsnCmd = cmdInfo.getValue().jsnCmd;
                                        itCmd.remove();
                                        break;
                                    }
                                }
                            }

                            if (jsnCmd != null) {
                                Log.e("SockThread", "Analy timeout Len:" + jsnCmd.toString().length());
                                jsnCmd.put("rst", 987654321);
                                AnalyCommand(jsnCmd);
                                jsnCmd = null;
                            }
                        } catch (Exception e) {
                            Log.e("SockThread", "超时数据例外:" + tempBuff.toString());
                            e.printStackTrace();
                        }
                        Thread.sleep(200);
                    }
                } catch (Exception e) {
                    Log.e("SockThread", "分析出现例外！" + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 发送线程
     */
    private class SendThread extends Thread {
        private boolean bSleep = false;
        private long lMesg = System.currentTimeMillis() - 500000;

        @Override
        public void run() {
            while (!bExit) {
                if (bConn) {
                    try {
                        PrintWriter outWriter = new PrintWriter(new OutputStreamWriter(client.getOutputStream(), "GBK"), true);
                        while (!bExit && bConn && !client.isClosed()) {
                            bSleep = true;

                            synchronized (sendBuff) {
                                if (sendBuff.length() > 0) {
                                    bSleep = false;
                                    lBeat = System.currentTimeMillis();
                                    outWriter.print(sendBuff.toString());
                                    outWriter.flush();
                                    Log.e("SockThread", "Send Len:" + sendBuff.length());
                                    sendBuff.setLength(0);
                                }
                            }

                            if (bLogin && lBeat + 20000 < System.currentTimeMillis()) {
                                lBeat = System.currentTimeMillis();
                                sendBeat();
                            }

                            if (bLogin && lMesg + 1000 * 60 * 10 < System.currentTimeMillis()) {
                                lMesg = System.currentTimeMillis();
                                sysMessage();
                            }

                            if (bSleep) {
                                Thread.sleep(200);
                            }
                        }
                    } catch (Exception e) {
                        Log.e("SockThread", "sock发送出现例外！" + e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Thread.sleep(200);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
