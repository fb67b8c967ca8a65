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
 * tabauser[], contact{mobile, phone, email, qq, weixin, taobao}}], "tasks" {comm, wixi, taba, xiza,
 * zimt: [{taskid,...}]}, "messages" [{mesgid, userid (0 = everyone), type, sysdate, title, message,
 * url}], "comments" [{commid, userid, taskid, content, ndate}] (comments written on comm tasks).
 * putCommTask, dropCommTask, blackTask and returnComment change that state and push the change
 * (cmd 5, 6, 16, 17) to the logged-in clients it concerns.
 *
 * Run: java stubserver.StubServer PORT DATAFILE UPLOADDIR (org.json on the class path).
 * Tests: StubServer.start(0, dataFile, uploadDir), then getPort()/getUpPort(), push() for what the
 * server sends by itself, and stop().
 */
public class StubServer {
	private final JSONObject jsnData;							// server state
	private final File fUpDir;									// upload folder
	private final ServerSocket sockMain;						// protocol port
	private final ServerSocket sockUp;							// upload port
	private final List<Socket> listConn = new ArrayList<Socket>();	// open connections
	private final Set<String> setSent = new HashSet<String>();	// "userid:mesgid" already delivered
	private final List<Session> listSes = new ArrayList<Session>();	// open protocol sessions
	private int nTbSeq = 0;										// last Taobao apply (agentid) or vote id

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
		synchronized(listSes) {
			listSes.add(ses);
		}
		try {
			BufferedReader inReader = new BufferedReader(new InputStreamReader(sock.getInputStream(), "GBK"));
			ses.outWriter = new OutputStreamWriter(sock.getOutputStream(), "GBK");
			String strLine;
			while((strLine = inReader.readLine()) != null) {
				if(strLine.trim().length() == 0)
					continue;
				JSONObject jsnRep = answer(ses, new JSONObject(strLine));
				if(jsnRep != null)
					write(ses, jsnRep);
			}
		} catch (Exception e) {
			if(!sock.isClosed())
				e.printStackTrace();
		} finally {
			synchronized(listSes) {
				listSes.remove(ses);
			}
			close(sock);
		}
	}

	/**
	 * Sends a line the server starts itself ({uid, cmd, ver, seq 0, rst 1, val}) to every session
	 * logged in as nUserId: the pushes of system messages (59), new tasks, blacklists and the like.
	 */
	public void push(int nUserId, int nCmd, Object objVal) throws Exception {
		JSONObject jsnPush = reply(new JSONObject().put("uid", nUserId).put("cmd", nCmd).put("seq", 0), 1, objVal);
		synchronized(listSes) {
			for(Session ses : listSes) {
				if(ses.jsnAcco != null && ses.jsnAcco.getJSONObject("user").getInt("userid") == nUserId)
					write(ses, jsnPush);
			}
		}
	}

	private void write(Session ses, JSONObject jsnLine) throws Exception {
		synchronized(ses) {
			ses.outWriter.write(jsnLine.toString() + "\r\n");
			ses.outWriter.flush();
		}
	}

	private synchronized JSONObject answer(Session ses, JSONObject jsnReq) throws Exception {
		JSONObject jsnVal = jsnReq.optJSONObject("val");
		int nCmd = jsnReq.getInt("cmd");
		switch(nCmd) {
		case 1:		return onBeat(jsnReq, jsnVal);
		case 2:		return onLogin(ses, jsnReq, jsnVal);
		case 3:		return onUpdateUserInfo(ses, jsnReq, jsnVal);
		case 4:		return onTaskList(jsnReq, "comm");
		case 13:	return onGetUserInfo(ses, jsnReq);
		case 38:	return onAccoList(ses, jsnReq, "wixiuser");
		case 42:	return onTaskList(jsnReq, "wixi");
		case 59:	return onSysMessage(ses, jsnReq);
		case 60:	return onTabaInfo(ses, jsnReq);
		case 61:	return onAccoList(ses, jsnReq, "tabauser");
		case 65:	return onTaskList(jsnReq, "taba");
		case 68:	return onSaveTbVote(ses, jsnReq, jsnVal);
		case 79:	return onApplyTbVote(ses, jsnReq, jsnVal);
		case 96:	return onTaskList(jsnReq, "xiza");
		case 118:	return onTaskList(jsnReq, "zimt");
		case 128:	return onSaveContact(ses, jsnReq, jsnVal);
		case 129:	return onReadContact(ses, jsnReq);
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

	// cmd 2: login; rst 1 ok, 2 unknown account, 3 wrong password; 5 (pushed) logged in elsewhere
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
			// the account logged in elsewhere: its other sessions get login rst 5 and are logged out
			synchronized(listSes) {
				for(Session sesOld : listSes) {
					if(sesOld != ses && sesOld.jsnAcco == jsnAcco) {
						sesOld.jsnAcco = null;
						write(sesOld, reply(jsnReq, 5, new JSONObject().put("acco", strAcco)).put("seq", 0));
					}
				}
			}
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

	// cmd 3: the user changes the nickname; only the nickname is taken from the request
	private JSONObject onUpdateUserInfo(Session ses, JSONObject jsnReq, JSONObject jsnVal) throws Exception {
		String strNick = jsnVal == null ? "" : jsnVal.optString("nickname").trim();
		if(ses.jsnAcco == null || strNick.length() == 0)
			return reply(jsnReq, 0, jsnVal == null ? new JSONObject() : jsnVal);
		JSONObject jsnUser = ses.jsnAcco.getJSONObject("user");
		jsnUser.put("nickname", strNick);
		return reply(jsnReq, 1, jsnUser);
	}

	// cmd 13: the logged-in user's record
	private JSONObject onGetUserInfo(Session ses, JSONObject jsnReq) throws Exception {
		if(ses.jsnAcco == null)
			return reply(jsnReq, 0, new JSONObject());
		return reply(jsnReq, 1, ses.jsnAcco.getJSONObject("user"));
	}

	// cmd 128: save the logged-in user's contact details; a mobile number is required
	private JSONObject onSaveContact(Session ses, JSONObject jsnReq, JSONObject jsnVal) throws Exception {
		if(ses.jsnAcco == null || jsnVal == null || jsnVal.optString("mobile").trim().length() == 0)
			return reply(jsnReq, 0, jsnVal == null ? new JSONObject() : jsnVal);
		JSONObject jsnContact = new JSONObject();
		for(String strKey : new String[] {"mobile", "phone", "email", "qq", "weixin", "taobao"})
			jsnContact.put(strKey, jsnVal.optString(strKey).trim());
		ses.jsnAcco.put("contact", jsnContact);
		return reply(jsnReq, 1, jsnContact);
	}

	// cmd 129: the contact details saved for the logged-in user (rst 0 when there are none)
	private JSONObject onReadContact(Session ses, JSONObject jsnReq) throws Exception {
		JSONObject jsnContact = ses.jsnAcco == null ? null : ses.jsnAcco.optJSONObject("contact");
		if(jsnContact == null)
			return reply(jsnReq, 0, new JSONObject());
		return reply(jsnReq, 1, jsnContact);
	}

	/**
	 * Adds a comment task, or replaces the one with its taskid, and pushes it (cmd 5) to every
	 * logged-in client; a size of 0 or less tells the clients that the task is over.
	 */
	public synchronized void putCommTask(JSONObject jsnTask) throws Exception {
		JSONArray jsnArr = jsnData.getJSONObject("tasks").getJSONArray("comm");
		int nIndex = findTask(jsnArr, jsnTask.getInt("taskid"));
		if(nIndex < 0)
			jsnArr.put(jsnTask);
		else
			jsnArr.put(nIndex, jsnTask);
		pushAll(5, jsnTask);
	}

	// Removes a comment task and pushes its taskid (cmd 6) to every logged-in client
	public synchronized void dropCommTask(int nTaskId) throws Exception {
		JSONArray jsnArr = jsnData.getJSONObject("tasks").getJSONArray("comm");
		int nIndex = findTask(jsnArr, nTaskId);
		if(nIndex >= 0) {
			jsnArr.remove(nIndex);
			pushAll(6, new JSONObject().put("taskid", nTaskId));
		}
	}

	// The publisher of a comment task blacklists a user: cmd 16 {taskid, tsusid, bkdate} to that user
	public synchronized void blackTask(int nUserId, int nTaskId) throws Exception {
		JSONArray jsnArr = jsnData.getJSONObject("tasks").getJSONArray("comm");
		int nIndex = findTask(jsnArr, nTaskId);
		if(nIndex >= 0) {
			push(nUserId, 16, new JSONObject().put("taskid", nTaskId)
					.put("tsusid", jsnArr.getJSONObject(nIndex).getInt("userid"))
					.put("bkdate", System.currentTimeMillis() / 1000));
		}
	}

	/**
	 * A user's comment is returned: cmd 17 to its writer with the comment record (title of its
	 * task, content, ndate, sdate 0) and the return's level, type and memo.
	 */
	public synchronized void returnComment(int nCommId, int nLevel, int nType, String strMemo) throws Exception {
		JSONArray jsnArr = jsnData.getJSONArray("comments");
		for(int i = 0; i < jsnArr.length(); i++) {
			JSONObject jsnComm = jsnArr.getJSONObject(i);
			if(jsnComm.getInt("commid") != nCommId)
				continue;
			JSONArray jsnTasks = jsnData.getJSONObject("tasks").getJSONArray("comm");
			int nIndex = findTask(jsnTasks, jsnComm.getInt("taskid"));
			JSONObject jsnRec = new JSONObject(jsnComm.toString());
			jsnRec.put("title", nIndex < 0 ? "" : jsnTasks.getJSONObject(nIndex).getString("title"));
			jsnRec.put("sdate", 0);
			jsnRec.put("level", nLevel);
			jsnRec.put("type", nType);
			jsnRec.put("memo", strMemo);
			push(jsnComm.getInt("userid"), 17, jsnRec);
		}
	}

	private static int findTask(JSONArray jsnArr, int nTaskId) throws Exception {
		for(int i = 0; i < jsnArr.length(); i++) {
			if(jsnArr.getJSONObject(i).getInt("taskid") == nTaskId)
				return i;
		}
		return -1;
	}

	// push() to every logged-in user
	private void pushAll(int nCmd, Object objVal) throws Exception {
		Set<Integer> setUser = new HashSet<Integer>();
		synchronized(listSes) {
			for(Session ses : listSes) {
				if(ses.jsnAcco != null)
					setUser.add(ses.jsnAcco.getJSONObject("user").getInt("userid"));
			}
		}
		for(int nUserId : setUser)
			push(nUserId, nCmd, objVal);
	}

	// ---- Taobao tasks: an account's "tbo" info, "tabauser" accounts, "tabaapply" (the task it has
	// applied for: taskid, tabaacco, payment, agent, agentid, time) and "tabavote" votes

	// cmd 60: the logged-in user's Taobao task info
	private JSONObject onTabaInfo(Session ses, JSONObject jsnReq) throws Exception {
		if(ses.jsnAcco == null)
			return reply(jsnReq, 0, new JSONObject());
		return reply(jsnReq, 1, ses.jsnAcco.getJSONObject("tbo"));
	}

	// cmd 79: apply for a task with one of the user's accounts (apply 1) or give it back (apply 0);
	// rst 1 ok (val gets the apply's agentid), 2 applied already with this account, 3 the account
	// has a vote on the task, 4 task full, 5 task gone or ended, 6 not the user's account, 7 another
	// task applied for, 9 account not verified. A change of the task's apply count is pushed (66).
	private JSONObject onApplyTbVote(Session ses, JSONObject jsnReq, JSONObject jsnVal) throws Exception {
		if(ses.jsnAcco == null || jsnVal == null)
			return reply(jsnReq, 0, new JSONObject());
		JSONObject jsnTask = tabaTask(jsnVal.optInt("taskid"));
		JSONObject jsnApply = tabaApply(ses);
		boolean bMine = jsnApply != null && jsnApply.getInt("taskid") == jsnVal.optInt("taskid");
		String strAcco = jsnVal.optString("tabaacco");
		if(jsnVal.optInt("apply") == 0) {
			if(bMine)
				tabaRelease(ses, jsnApply);
			return tabaReply(ses, jsnReq, 1, jsnVal, bMine ? jsnTask : null);
		}
		int nRst = 1;
		JSONObject jsnUser = null;
		for(int i = 0; i < ses.jsnAcco.getJSONArray("tabauser").length(); i++) {
			if(ses.jsnAcco.getJSONArray("tabauser").getJSONObject(i).getString("acco").equals(strAcco))
				jsnUser = ses.jsnAcco.getJSONArray("tabauser").getJSONObject(i);
		}
		if(jsnTask == null || (jsnTask.optLong("end") > 0 && jsnTask.optLong("end") < System.currentTimeMillis() / 1000))
			nRst = 5;
		else if(bMine && strAcco.equals(jsnApply.getString("tabaacco")))
			return reply(jsnReq, 2, jsnVal.put("agentid", jsnApply.getInt("agentid")));
		else if(jsnApply != null)
			nRst = 7;
		else if(jsnUser == null)
			nRst = 6;
		else if(jsnUser.optInt("verify") != 1 && jsnUser.optInt("verify") != 100)
			nRst = 9;
		else if(tabaVotes(jsnTask.getInt("taskid"), strAcco) > 0)
			nRst = 3;
		else if(jsnTask.getInt("apply") >= jsnTask.getInt("size"))
			nRst = 4;
		if(nRst != 1)
			return reply(jsnReq, nRst, jsnVal);
		jsnApply = new JSONObject(jsnVal.toString()).put("agentid", ++nTbSeq).put("time", System.currentTimeMillis() / 1000);
		ses.jsnAcco.put("tabaapply", jsnApply);
		jsnTask.put("apply", jsnTask.getInt("apply") + 1);
		return tabaReply(ses, jsnReq, 1, jsnVal.put("agentid", nTbSeq), jsnTask);
	}

	// cmd 68: the vote for the task applied for, naming its uploaded screenshots; rst 1 saved (val is
	// the vote), 2 no such apply, 3 its time ran out, 4 screenshots missing, 5 the account voted on
	// the task already, 6 task ended. A task with as many votes as places is removed (pushed 67).
	private JSONObject onSaveTbVote(Session ses, JSONObject jsnReq, JSONObject jsnVal) throws Exception {
		if(ses.jsnAcco == null || jsnVal == null)
			return reply(jsnReq, 0, new JSONObject());
		int nTaskId = jsnVal.optInt("taskid");
		String strAcco = jsnVal.optString("tabaacco");
		JSONObject jsnTask = tabaTask(nTaskId);
		JSONObject jsnApply = ses.jsnAcco.optJSONObject("tabaapply");
		if(jsnApply == null || jsnApply.getInt("taskid") != nTaskId || !jsnApply.getString("tabaacco").equals(strAcco)
				|| jsnApply.getInt("agentid") != jsnVal.optInt("agentid"))
			return reply(jsnReq, 2, jsnVal);
		if(tabaApply(ses) == null)
			return tabaReply(ses, jsnReq, 3, jsnVal, jsnTask);
		if(jsnTask == null || (jsnTask.optLong("end") > 0 && jsnTask.optLong("end") < System.currentTimeMillis() / 1000))
			return reply(jsnReq, 6, jsnVal);
		int nType = jsnTask.getInt("tasktype");
		int nNeed = (2 == nType) ? 4 : (7 == nType) ? 3 : (4 == nType || 5 == nType || 6 == nType) ? 5 : 9;
		JSONArray jsnNames = jsnVal.optJSONArray("names");
		String strPrefix = "tb_" + nTaskId + "_" + ses.jsnAcco.getJSONObject("user").getInt("userid") + "_";
		boolean bFiles = jsnNames != null && jsnNames.length() >= nNeed;
		for(int i = 0; bFiles && i < jsnNames.length(); i++)
			bFiles = jsnNames.getString(i).startsWith(strPrefix) && new File(fUpDir, jsnNames.getString(i)).isFile();
		if(!bFiles)
			return reply(jsnReq, 4, jsnVal);
		if(tabaVotes(nTaskId, strAcco) > 0)
			return reply(jsnReq, 5, jsnVal);
		JSONObject jsnVote = new JSONObject();
		jsnVote.put("voteid", ++nTbSeq).put("userid", ses.jsnAcco.getJSONObject("user").getInt("userid"));
		jsnVote.put("taskid", nTaskId).put("title", jsnTask.getString("title")).put("tabaacco", strAcco);
		jsnVote.put("logist", "").put("addrid", 0).put("ndate", System.currentTimeMillis() / 1000).put("sdate", 0);
		jsnVote.put("bidall", jsnVal.optDouble("bidall")).put("price", jsnVal.optDouble("price"));
		jsnVote.put("agent", jsnApply.optInt("payment")).put("payme", 0).put("comit", 1).put("succe", 0);
		if(!ses.jsnAcco.has("tabavote"))
			ses.jsnAcco.put("tabavote", new JSONArray());
		ses.jsnAcco.getJSONArray("tabavote").put(jsnVote);
		ses.jsnAcco.remove("tabaapply");
		write(ses, reply(jsnReq, 1, jsnVote));
		if(tabaVotes(nTaskId, null) >= jsnTask.getInt("size")) {
			JSONArray jsnTasks = jsnData.getJSONObject("tasks").getJSONArray("taba");
			jsnTasks.remove(findTask(jsnTasks, nTaskId));
			pushAll(67, new JSONObject().put("taskid", nTaskId));
		}
		return null;
	}

	/**
	 * A user's Taobao vote is returned: cmd 77 to its voter with the vote's title, account and dates
	 * and the return's level, type and memo; the vote no longer counts for its task or account.
	 */
	public synchronized void returnTbVote(int nVoteId, int nLevel, int nType, String strMemo) throws Exception {
		JSONArray jsnAccos = jsnData.getJSONArray("accounts");
		for(int i = 0; i < jsnAccos.length(); i++) {
			JSONArray jsnVotes = jsnAccos.getJSONObject(i).optJSONArray("tabavote");
			for(int j = 0; jsnVotes != null && j < jsnVotes.length(); j++) {
				JSONObject jsnVote = jsnVotes.getJSONObject(j);
				if(jsnVote.getInt("voteid") != nVoteId)
					continue;
				jsnVotes.remove(j);
				JSONObject jsnRec = new JSONObject();
				for(String strKey : new String[] {"voteid", "taskid", "title", "tabaacco", "ndate", "sdate"})
					jsnRec.put(strKey, jsnVote.get(strKey));
				jsnRec.put("level", nLevel).put("type", nType).put("memo", strMemo);
				push(jsnVote.getInt("userid"), 77, jsnRec);
				return;
			}
		}
	}

	private JSONObject tabaTask(int nTaskId) throws Exception {
		JSONArray jsnTasks = jsnData.getJSONObject("tasks").getJSONArray("taba");
		int nIndex = findTask(jsnTasks, nTaskId);
		return nIndex < 0 ? null : jsnTasks.getJSONObject(nIndex);
	}

	// the user's apply; one whose task's time (tmout seconds) ran out is given back first
	private JSONObject tabaApply(Session ses) throws Exception {
		JSONObject jsnApply = ses.jsnAcco.optJSONObject("tabaapply");
		if(jsnApply != null) {
			JSONObject jsnTask = tabaTask(jsnApply.getInt("taskid"));
			if(jsnTask == null || jsnApply.getLong("time") + jsnTask.optInt("tmout", 3600) < System.currentTimeMillis() / 1000) {
				tabaRelease(ses, jsnApply);
				return null;
			}
		}
		return jsnApply;
	}

	private void tabaRelease(Session ses, JSONObject jsnApply) throws Exception {
		ses.jsnAcco.remove("tabaapply");
		JSONObject jsnTask = tabaTask(jsnApply.getInt("taskid"));
		if(jsnTask != null)
			jsnTask.put("apply", jsnTask.getInt("apply") - 1);
	}

	// votes on the task (by the account, or by anyone when strAcco is null)
	private int tabaVotes(int nTaskId, String strAcco) throws Exception {
		int nVotes = 0;
		JSONArray jsnAccos = jsnData.getJSONArray("accounts");
		for(int i = 0; i < jsnAccos.length(); i++) {
			JSONArray jsnVotes = jsnAccos.getJSONObject(i).optJSONArray("tabavote");
			for(int j = 0; jsnVotes != null && j < jsnVotes.length(); j++) {
				JSONObject jsnVote = jsnVotes.getJSONObject(j);
				if(jsnVote.getInt("taskid") == nTaskId && (strAcco == null || strAcco.equals(jsnVote.getString("tabaacco"))))
					nVotes++;
			}
		}
		return nVotes;
	}

	// the reply first, then the task's new state (66) to every logged-in user
	private JSONObject tabaReply(Session ses, JSONObject jsnReq, int nRst, JSONObject jsnVal, JSONObject jsnTask) throws Exception {
		write(ses, reply(jsnReq, nRst, jsnVal));
		if(jsnTask != null)
			pushAll(66, jsnTask);
		return null;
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
