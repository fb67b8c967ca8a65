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
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
 * Port PORT+2 (any free port when PORT is 0) serves files over HTTP: GET /NAME answers the file NAME
 * of the folder "files" beside the data file (the task sample and share images).
 *
 * State lives in memory, loaded from a JSON data file (see sample-data.json): "version" (above 100,
 * the app's own, announces an update), "downurl" (its file: a name under "files", sent as its address
 * on the HTTP port, or a whole URL), "regiurl", "minimum" {cashmin, bossmin, weixinmin, ...: least
 * cash-out}, "vipprice" {yuan: months},
 * "accounts" [{acco, pswd (plain), user{userid,...}, wxn, tbo, xiz, zmt (each with "succ", the votes
 * that count for a level), boss{allrebate, userebate}, wixiuser[], tabauser[], contact{mobile, phone,
 * email, qq, weixin, taobao}, and once saved identity{}, payment{}, cash[]}], "tasks" {comm, wixi, taba,
 * xiza, zimt: [{taskid,...}]}, "messages" [{mesgid, userid (0 = everyone), type, sysdate, title, message,
 * url}], "comments" [{commid, userid, taskid, content, ndate, fail (true: returned)}] (comments written
 * on comm tasks).
 * putCommTask, dropCommTask, blackTask and returnComment change that state and push the change
 * (cmd 5, 6, 16, 17) to the logged-in clients it concerns. WeChat tasks add to an account "wixivote" and "wixiback" lists (and "wixiapply" while it has applied
 * for a task), and to the data the id counters "nextwixiid", "nextvoteid"; "minimum" {weixinmin, ...}
 * is the least cash-out and an account's "cash" [{type, point, ndate}] its cash-outs, "succ" in wxn...
 * its votes that count for a level.
 * Download and self-media records an account gains: xzapply {taskid, time} (the task taken),
 * xzvote, xzback, xzpaym, zmtvote [].
 *
 * Run: java stubserver.StubServer PORT DATAFILE UPLOADDIR (org.json on the class path).
 * Tests: StubServer.start(0, dataFile, uploadDir), then getPort()/getUpPort()/getHttpPort(), push() for what the
 * server sends by itself, and stop().
 */
public class StubServer {
	private final JSONObject jsnData;							// server state
	private final File fUpDir;									// upload folder
	private final ServerSocket sockMain;						// protocol port
	private final ServerSocket sockUp;							// upload port
	private final List<Socket> listConn = new ArrayList<Socket>();	// open connections
	private final Set<String> setSent = new HashSet<String>();	// "userid:mesgid" already delivered
	private final Set<String> setUp = new HashSet<String>();		// "userid:type" of files uploaded whole
	private final List<Session> listSes = new ArrayList<Session>();	// open protocol sessions
	private final List<JSONObject> listPush = new ArrayList<JSONObject>();	// pushLater: to all, after the reply
	private final HttpServer httpFile;							// HTTP file port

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
		httpFile = HttpServer.create(new InetSocketAddress(addr, nPort == 0 ? 0 : nPort + 2), 50);
		final File fFiles = new File(new File(strData).getAbsoluteFile().getParentFile(), "files");
		httpFile.createContext("/", exch -> serveFile(fFiles, exch));
		httpFile.start();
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
		System.out.println("StubServer: 127.0.0.1:" + server.getPort() + " (sock), 127.0.0.1:" + server.getUpPort() + " (upload), 127.0.0.1:" + server.getHttpPort() + " (http files)");
		Thread.currentThread().join();
	}

	public int getPort() {
		return sockMain.getLocalPort();
	}

	public int getUpPort() {
		return sockUp.getLocalPort();
	}

	public int getHttpPort() {
		return httpFile.getAddress().getPort();
	}

	public void stop() {
		try {
			sockMain.close();
			sockUp.close();
			httpFile.stop(0);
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
				sendPush();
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
		case 34:	return onQueryLevel(ses, jsnReq, jsnVal);
		case 37:	return onModuleInfo(ses, jsnReq, "wxn");
		case 38:	return onAccoList(ses, jsnReq, "wixiuser");
		case 39:	return onAddWixiUser(ses, jsnReq, jsnVal);
		case 40:	return onDelWixiUser(ses, jsnReq, jsnVal);
		case 41:	return onWixiExch(ses, jsnReq, jsnVal);
		case 42:	return onTaskList(jsnReq, "wixi");
		case 45:	return onSaveWxVote(ses, jsnReq, jsnVal);
		case 47:	return onDeleWxVote(ses, jsnReq, jsnVal);
		case 51:	return onWixiRange(ses, jsnReq, jsnVal, "wixivote", "ndate");
		case 52:	return onWixiRange(ses, jsnReq, jsnVal, "wixiback", "ndate");
		case 56:	return onApplyWxVote(ses, jsnReq, jsnVal);
		case 58:	return onCash(ses, jsnReq, "wxn", "useweixin", "weixinmin");
		case 59:	return onSysMessage(ses, jsnReq);
		case 61:	return onAccoList(ses, jsnReq, "tabauser");
		case 65:	return onTaskList(jsnReq, "taba");
		case 68:	return onSaveTbVote(ses, jsnReq, jsnVal);
		case 79:	return onApplyTbVote(ses, jsnReq, jsnVal);
		case 90:	return onGetAppeal(ses, jsnReq, jsnVal);
		case 96:	return onTaskList(jsnReq, "xiza");
		case 118:	return onTaskList(jsnReq, "zimt");
		case 128:	return onSaveContact(ses, jsnReq, jsnVal);
		case 129:	return onReadContact(ses, jsnReq);
		case 22:	return onModuleInfo(ses, jsnReq, "boss");
		case 35:	return onCash(ses, jsnReq, "user", "usepoint", "cashmin");
		case 60:	return onModuleInfo(ses, jsnReq, "tbo");
		case 83:	return onCash(ses, jsnReq, "tbo", "usetaobao", "taobaomin");
		case 85:	return onCash(ses, jsnReq, "boss", "userebate", "bossmin");
		case 91:	return onModuleInfo(ses, jsnReq, "xiz");
		case 111:	return onCash(ses, jsnReq, "xiz", "usexiazai", "xiazaimin");
		case 113:	return onModuleInfo(ses, jsnReq, "zmt");
		case 125:	return onCash(ses, jsnReq, "zmt", "usezimeit", "zimeitmin");
		case 126:	return onSaveIdentity(ses, jsnReq, jsnVal);
		case 127:	return onModuleInfo(ses, jsnReq, "identity");
		case 130:	return onSavePayment(ses, jsnReq, jsnVal);
		case 131:	return onModuleInfo(ses, jsnReq, "payment");
		case 134:	return onVipRecharge(ses, jsnReq, jsnVal);
		case 95:	return onCashList(ses, jsnReq, jsnVal, "xiz", "exchxiza");
		case 99:	return onSaveXzVote(ses, jsnReq, jsnVal);
		case 101:	return onDeleXzVote(ses, jsnReq, jsnVal);
		case 105:	return onWixiRange(ses, jsnReq, jsnVal, "xzvote", "ndate");
		case 106:	return onWixiRange(ses, jsnReq, jsnVal, "xzback", "ndate");
		case 110:	return onApplyXzVote(ses, jsnReq, jsnVal);
		case 112:	return onWixiRange(ses, jsnReq, jsnVal, "xzpaym", "pdate");
		case 117:	return onCashList(ses, jsnReq, jsnVal, "zmt", "exchzimt");
		case 121:	return onSaveZmtVote(ses, jsnReq, jsnVal);
		case 124:	return onWixiRange(ses, jsnReq, jsnVal, "zmtvote", "ndate");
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
		String strDown = jsnData.optString("downurl");
		jsnRep.put("url", strDown.contains("://") ? strDown : "http://127.0.0.1:" + getHttpPort() + "/" + strDown);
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

	// ---- WeChat tasks: an account's "wxn" info, "wixiuser" accounts, "wixivote" votes, "wixiback"
	// rejected votes and "wixiapply" (the task it has applied for)

	// cmd 39: add an account or complete one; a new account needs its avatar uploaded; rst 1 ok,
	// 2 account taken by another user, 3 no avatar
	private JSONObject onAddWixiUser(Session ses, JSONObject jsnReq, JSONObject jsnVal) throws Exception {
		if(ses.jsnAcco == null || jsnVal == null)
			return reply(jsnReq, 0, new JSONObject());
		String strAcco = jsnVal.optString("wixiacco");
		JSONObject jsnUser = find(list(ses, "wixiuser"), "wixiacco", strAcco);
		if(jsnUser == null) {
			JSONArray jsnAccos = jsnData.getJSONArray("accounts");
			for(int i = 0; i < jsnAccos.length(); i++) {
				if(find(jsnAccos.getJSONObject(i).optJSONArray("wixiuser"), "wixiacco", strAcco) != null)
					return reply(jsnReq, 2, jsnVal);
			}
			if(!new File(fUpDir, "wxhead_" + userId(ses) + "_" + strAcco + ".jpg").isFile())
				return reply(jsnReq, 3, jsnVal);
			jsnUser = new JSONObject().put("wixiid", nextId("wixiid")).put("wixiacco", strAcco).put("verify", 0);
			list(ses, "wixiuser").put(jsnUser);
		}
		jsnUser.put("wixinick", jsnVal.optString("wixinick")).put("sex", jsnVal.optInt("sex")).put("area", jsnVal.optInt("area"));
		return reply(jsnReq, 1, jsnUser);
	}

	// cmd 40: remove an account; rst 1 removed, 2 already approved, 0 unknown
	private JSONObject onDelWixiUser(Session ses, JSONObject jsnReq, JSONObject jsnVal) throws Exception {
		JSONArray jsnArr = ses.jsnAcco == null ? new JSONArray() : list(ses, "wixiuser");
		String strAcco = jsnVal == null ? "" : jsnVal.optString("wixiacco");
		for(int i = 0; i < jsnArr.length(); i++) {
			if(jsnArr.getJSONObject(i).getString("wixiacco").equals(strAcco)) {
				if(jsnArr.getJSONObject(i).optInt("verify") == 1)
					return reply(jsnReq, 2, new JSONObject().put("wixiacco", strAcco));
				jsnArr.remove(i);
				return reply(jsnReq, 1, new JSONObject().put("wixiacco", strAcco));
			}
		}
		return reply(jsnReq, 0, new JSONObject().put("wixiacco", strAcco));
	}

	// cmd 51, 52, 105, 106, 112, 124: the records of one of the account's lists (votes, rejected votes, payments)
	// whose time lies between begin and end
	private JSONObject onWixiRange(Session ses, JSONObject jsnReq, JSONObject jsnVal, String strList, String strTime) throws Exception {
		JSONArray jsnRes = new JSONArray();
		if(ses.jsnAcco == null || jsnVal == null)
			return reply(jsnReq, 0, jsnRes);
		SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long lBeg = dfDate.parse(jsnVal.getString("begin")).getTime() / 1000;
		long lEnd = dfDate.parse(jsnVal.getString("end")).getTime() / 1000;
		JSONArray jsnArr = ses.jsnAcco.optJSONArray(strList);
		for(int i = 0; jsnArr != null && i < jsnArr.length(); i++) {
			long lTime = jsnArr.getJSONObject(i).getLong(strTime);
			if(lTime >= lBeg && lTime <= lEnd)
				jsnRes.put(jsnArr.getJSONObject(i));
		}
		return reply(jsnReq, 1, jsnRes);
	}

	// cmd 41: the WeChat cash-outs (the account's "cash" records of type wxn) between begin and end,
	// as {edate, exchwixi}
	private JSONObject onWixiExch(Session ses, JSONObject jsnReq, JSONObject jsnVal) throws Exception {
		JSONObject jsnRep = onWixiRange(ses, jsnReq, jsnVal, "cash", "ndate");
		JSONArray jsnCash = jsnRep.getJSONArray("val"), jsnRes = new JSONArray();
		for(int i = 0; i < jsnCash.length(); i++) {
			if("wxn".equals(jsnCash.getJSONObject(i).optString("type")))
				jsnRes.put(new JSONObject().put("edate", jsnCash.getJSONObject(i).getLong("ndate")).put("exchwixi", jsnCash.getJSONObject(i).getInt("point")));
		}
		return jsnRep.put("val", jsnRes);
	}

	// cmd 56: apply for a task (apply 1) or give it back (apply 0); rst 1 ok, 2 applied already,
	// 3 account took part once already, 4 task full, 5 task gone, 6 account not approved, 7 another
	// task applied for, 11 not able;
	// a change of the task is pushed as 43
	private JSONObject onApplyWxVote(Session ses, JSONObject jsnReq, JSONObject jsnVal) throws Exception {
		if(ses.jsnAcco == null || jsnVal == null)
			return reply(jsnReq, 0, new JSONObject());
		JSONObject jsnTask = find(jsnData.getJSONObject("tasks").getJSONArray("wixi"), "taskid", jsnVal.optInt("taskid"));
		JSONObject jsnApply = ses.jsnAcco.optJSONObject("wixiapply");
		boolean bMine = jsnApply != null && jsnTask != null && jsnApply.getInt("taskid") == jsnTask.getInt("taskid");
		String strAcco = jsnVal.optString("wixiacco");
		if(jsnVal.optInt("apply") == 0) {
			if(!bMine)
				return reply(jsnReq, 0, jsnVal);
			ses.jsnAcco.remove("wixiapply");
			jsnTask.put("apply", jsnTask.getInt("apply") - 1);
			pushLater(43, jsnTask);
			return reply(jsnReq, 1, jsnVal);
		}
		if(jsnTask == null || jsnTask.getInt("size") <= 0)
			return reply(jsnReq, 5, jsnVal);
		if(bMine)
			return reply(jsnReq, 2, jsnVal);
		if(ses.jsnAcco.getJSONObject("wxn").optInt("able") != 1)
			return reply(jsnReq, 11, jsnVal);
		if(jsnApply != null)
			return reply(jsnReq, 7, jsnVal);
		JSONObject jsnUser = find(list(ses, "wixiuser"), "wixiacco", strAcco);
		if(jsnUser == null || (jsnUser.optInt("verify") != 1 && jsnUser.optInt("verify") != 100))
			return reply(jsnReq, 6, jsnVal);
		String[] arrRise = jsnTask.optString("rise").split("-");
		JSONArray jsnVotes = list(ses, "wixivote");
		for(int i = 0; i < jsnVotes.length() && (arrRise.length < 2 || arrRise[1].equals("0")); i++) {
			if(jsnVotes.getJSONObject(i).getInt("taskid") == jsnTask.getInt("taskid") && jsnVotes.getJSONObject(i).getString("wixiacco").equals(strAcco))
				return reply(jsnReq, 3, jsnVal);
		}
		if(jsnTask.getInt("apply") >= jsnTask.getInt("size"))
			return reply(jsnReq, 4, jsnVal);
		ses.jsnAcco.put("wixiapply", new JSONObject().put("taskid", jsnTask.getInt("taskid")).put("wixiacco", strAcco));
		jsnTask.put("apply", jsnTask.getInt("apply") + 1);
		pushLater(43, jsnTask);
		return reply(jsnReq, 1, jsnVal);
	}

	// cmd 45: a vote with its uploaded screenshots; rst 1 saved (the vote comes back), 2 task gone,
	// 3 not applied for it, 5 a screenshot not uploaded; the task's size and apply drop by one (43/44)
	private JSONObject onSaveWxVote(Session ses, JSONObject jsnReq, JSONObject jsnVal) throws Exception {
		if(ses.jsnAcco == null || jsnVal == null)
			return reply(jsnReq, 0, new JSONObject());
		JSONObject jsnTask = find(jsnData.getJSONObject("tasks").getJSONArray("wixi"), "taskid", jsnVal.optInt("taskid"));
		JSONObject jsnApply = ses.jsnAcco.optJSONObject("wixiapply");
		if(jsnTask == null)
			return reply(jsnReq, 2, jsnVal);
		if(jsnApply == null || jsnApply.getInt("taskid") != jsnTask.getInt("taskid") || !jsnApply.getString("wixiacco").equals(jsnVal.optString("wixiacco")))
			return reply(jsnReq, 3, jsnVal);
		JSONArray jsnNames = jsnVal.optJSONArray("names");
		for(int i = 0; i < (jsnNames == null ? 0 : jsnNames.length()); i++) {
			if(!new File(fUpDir, new File(jsnNames.getString(i)).getName()).isFile())
				return reply(jsnReq, 5, jsnVal);
		}
		JSONObject jsnVote = new JSONObject().put("userid", userId(ses)).put("taskid", jsnTask.getInt("taskid"))
				.put("voteid", nextId("voteid")).put("title", jsnTask.getString("title")).put("wixiacco", jsnApply.getString("wixiacco"))
				.put("ndate", System.currentTimeMillis() / 1000).put("sdate", 0).put("comit", 1).put("again", 0).put("succe", 0)
				.put("price", jsnVal.optDouble("price"));
		list(ses, "wixivote").put(jsnVote);
		ses.jsnAcco.remove("wixiapply");
		jsnTask.put("size", jsnTask.getInt("size") - 1).put("apply", jsnTask.getInt("apply") - 1);
		pushLater(jsnTask.getInt("size") > 0 ? 43 : 44, jsnTask);
		return reply(jsnReq, 1, jsnVote);
	}

	// cmd 47: delete a vote not yet approved; rst 1 deleted, 2 approved already, 0 unknown
	private JSONObject onDeleWxVote(Session ses, JSONObject jsnReq, JSONObject jsnVal) throws Exception {
		JSONArray jsnArr = ses.jsnAcco == null ? new JSONArray() : list(ses, "wixivote");
		for(int i = 0; jsnVal != null && i < jsnArr.length(); i++) {
			JSONObject jsnVote = jsnArr.getJSONObject(i);
			if(jsnVote.getInt("taskid") == jsnVal.optInt("taskid") && jsnVote.getInt("voteid") == jsnVal.optInt("voteid")) {
				if(jsnVote.getInt("succe") == 1)
					return reply(jsnReq, 2, jsnVal);
				jsnArr.remove(i);
				return reply(jsnReq, 1, jsnVal);
			}
		}
		return reply(jsnReq, 0, jsnVal);
	}

	// cmd 90: the appeal text of a vote (type says which kind of vote); rst 0 unknown vote
	private JSONObject onGetAppeal(Session ses, JSONObject jsnReq, JSONObject jsnVal) throws Exception {
		if(ses.jsnAcco == null || jsnVal == null)
			return reply(jsnReq, 0, new JSONObject());
		String strList = jsnVal.optInt("type") == 2 ? "wixivote" : (jsnVal.optInt("type") == 4 ? "xzvote" : "");
		JSONObject jsnVote = find(ses.jsnAcco.optJSONArray(strList), "voteid", jsnVal.optInt("voteid"));
		if(jsnVote == null)
			return reply(jsnReq, 0, jsnVal);
		return reply(jsnReq, 1, new JSONObject(jsnVal.toString()).put("appe", jsnVote.optString("appe")));
	}

	// the first element of the array whose key holds the value
	private static JSONObject find(JSONArray jsnArr, String strKey, Object objValue) throws Exception {
		for(int i = 0; jsnArr != null && i < jsnArr.length(); i++) {
			if(String.valueOf(objValue).equals(jsnArr.getJSONObject(i).optString(strKey)))
				return jsnArr.getJSONObject(i);
		}
		return null;
	}

	// one of the logged-in account's lists, made empty when the data has none
	private static JSONArray list(Session ses, String strKey) throws Exception {
		if(!ses.jsnAcco.has(strKey))
			ses.jsnAcco.put(strKey, new JSONArray());
		return ses.jsnAcco.getJSONArray(strKey);
	}

	private static int userId(Session ses) throws Exception {
		return ses.jsnAcco.getJSONObject("user").getInt("userid");
	}

	// a new id: one more than the data's counter "next<key>"
	private int nextId(String strKey) throws Exception {
		int nId = jsnData.optInt("next" + strKey, 1);
		jsnData.put("next" + strKey, nId + 1);
		return nId;
	}

	// a push (seq 0) to every logged-in session, sent after the reply to the request
	private void pushLater(int nCmd, JSONObject jsnVal) throws Exception {
		listPush.add(reply(new JSONObject().put("uid", 0).put("cmd", nCmd).put("seq", 0), 1, new JSONObject(jsnVal.toString())));
	}

	private void sendPush() throws Exception {
		List<JSONObject> listOut;
		synchronized(this) {
			listOut = new ArrayList<JSONObject>(listPush);
			listPush.clear();
		}
		synchronized(listSes) {
			for(JSONObject jsnPush : listOut) {
				for(Session ses : listSes) {
					if(ses.jsnAcco != null)
						write(ses, jsnPush);
				}
			}
		}
	}

	// HTTP file port: GET /NAME answers the file NAME of the folder "files" beside the data file
	private void serveFile(File fFiles, HttpExchange exch) {
		try {
			File fFile = new File(fFiles, exch.getRequestURI().getPath());
			if(!fFile.getCanonicalPath().startsWith(fFiles.getCanonicalPath() + File.separator) || !fFile.isFile()) {
				exch.sendResponseHeaders(404, -1);
			} else {
				byte[] arrData = Files.readAllBytes(fFile.toPath());
				exch.sendResponseHeaders(200, arrData.length);
				exch.getResponseBody().write(arrData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			exch.close();
		}
	}

	// cmd 22, 37, 60, 91, 113: the logged-in user's rebate (boss) or WeChat, Taobao, download, self-media figures;
	// cmd 127, 131: the identity or bank details kept for the user (rst 0 when there are none)
	private JSONObject onModuleInfo(Session ses, JSONObject jsnReq, String strModule) throws Exception {
		JSONObject jsnModule = ses.jsnAcco == null ? null : ses.jsnAcco.optJSONObject(strModule);
		if(jsnModule == null)
			return reply(jsnReq, 0, new JSONObject());
		return reply(jsnReq, 1, jsnModule);
	}

	/**
	 * cmd 34: a level upgrade. val {type, limit}: type 1 comments (user.useprice 5 at limit 300, 6 at
	 * 1300), 2-5 WeChat, Taobao, download, self-media (module grade + 1, at most 2). Type 1 counts the
	 * user's "comments" (those with fail true are returned ones): rst 2 {all, fail} too few, 3 more than
	 * one in ten returned. Types 2-5 count the module's "succ": rst 2 {succ} fewer than limit.
	 */
	private JSONObject onQueryLevel(Session ses, JSONObject jsnReq, JSONObject jsnVal) throws Exception {
		int nType = jsnVal == null ? 0 : jsnVal.optInt("type");
		int nLimit = jsnVal == null ? 0 : jsnVal.optInt("limit");
		JSONObject jsnRes = new JSONObject().put("type", nType).put("limit", nLimit);
		String[] arrModule = {"", "user", "wxn", "tbo", "xiz", "zmt"};
		JSONObject jsnModule = (ses.jsnAcco == null || nType < 1 || nType > 5) ? null : ses.jsnAcco.optJSONObject(arrModule[nType]);
		if(jsnModule == null)
			return reply(jsnReq, 0, jsnRes);
		if(1 == nType) {
			int nUserId = jsnModule.getInt("userid"), nAll = 0, nFail = 0;
			JSONArray jsnArr = jsnData.optJSONArray("comments");
			for(int i = 0; jsnArr != null && i < jsnArr.length(); i++) {
				if(jsnArr.getJSONObject(i).optInt("userid") == nUserId) {
					nAll++;
					if(jsnArr.getJSONObject(i).optBoolean("fail"))
						nFail++;
				}
			}
			jsnRes.put("all", nAll).put("fail", nFail);
			if(nLimit <= 0 || nAll < nLimit)
				return reply(jsnReq, 2, jsnRes);
			if(nFail * 10 > nAll)
				return reply(jsnReq, 3, jsnRes);
			jsnModule.put("useprice", nLimit >= 1300 ? 6 : 5);
			return reply(jsnReq, 1, jsnRes);
		}
		int nSucc = jsnModule.optInt("succ");
		jsnRes.put("succ", nSucc);
		if(nLimit <= 0 || nSucc < nLimit)
			return reply(jsnReq, 2, jsnRes);
		jsnModule.put("grade", Math.min(2, jsnModule.optInt("grade") + 1));
		return reply(jsnReq, 1, jsnRes);
	}

	/**
	 * cmd 35, 58, 83, 85, 111, 125: a cash-out of all that the module's strUse holds. Below the
	 * data file's "minimum".strMin: rst 2 {strMin}. Else the amount moves to the account's "cash"
	 * records {type, point, ndate} and strUse becomes 0: rst 1 {type, point}.
	 */
	private JSONObject onCash(Session ses, JSONObject jsnReq, String strModule, String strUse, String strMin) throws Exception {
		JSONObject jsnModule = ses.jsnAcco == null ? null : ses.jsnAcco.optJSONObject(strModule);
		if(jsnModule == null)
			return reply(jsnReq, 0, new JSONObject());
		JSONObject jsnMin = jsnData.optJSONObject("minimum");
		int nMin = jsnMin == null ? 0 : jsnMin.optInt(strMin);
		int nPoint = jsnModule.optInt(strUse);
		if(nPoint <= 0 || nPoint < nMin)
			return reply(jsnReq, 2, new JSONObject().put(strMin, nMin));
		JSONObject jsnCash = new JSONObject().put("type", strModule).put("point", nPoint).put("ndate", System.currentTimeMillis() / 1000);
		if(!ses.jsnAcco.has("cash"))
			ses.jsnAcco.put("cash", new JSONArray());
		ses.jsnAcco.getJSONArray("cash").put(jsnCash);
		jsnModule.put(strUse, 0);
		return reply(jsnReq, 1, jsnCash);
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

	// Announces a version in every reply from now on (the app reads it at login)
	public synchronized void putVersion(int nVersion) throws Exception {
		jsnData.put("version", nVersion);
	}

	/**
	 * Adds a comment task, or replaces the one with its taskid, and pushes it (cmd 5) to every
	 * logged-in client; a size of 0 or less tells the clients that the task is over, and it leaves the list.
	 */
	public synchronized void putCommTask(JSONObject jsnTask) throws Exception {
		JSONArray jsnArr = jsnData.getJSONObject("tasks").getJSONArray("comm");
		int nIndex = findTask(jsnArr, jsnTask.getInt("taskid"));
		if(jsnTask.optInt("size") <= 0) {
			if(nIndex >= 0)
				jsnArr.remove(nIndex);
		} else if(nIndex < 0)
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

	// cmd 79: apply for a task with one of the user's accounts (apply 1) or give it back (apply 0);
	// rst 1 ok (val gets the apply's agentid), 2 applied already with this account, 3 the account
	// has a vote on the task, 4 task full, 5 task gone or ended, 6 not the user's account, 7 another
	// task applied for, 9 account not verified. A change of the task's apply count is pushed (66).
	private JSONObject onApplyTbVote(Session ses, JSONObject jsnReq, JSONObject jsnVal) throws Exception {
		if(ses.jsnAcco == null || jsnVal == null)
			return reply(jsnReq, 0, new JSONObject());
		JSONObject jsnTask = find(jsnData.getJSONObject("tasks").getJSONArray("taba"), "taskid", jsnVal.optInt("taskid"));
		JSONObject jsnApply = tabaApply(ses);
		boolean bMine = jsnApply != null && jsnApply.getInt("taskid") == jsnVal.optInt("taskid");
		String strAcco = jsnVal.optString("tabaacco");
		if(jsnVal.optInt("apply") == 0) {
			if(bMine)
				tabaRelease(ses, jsnApply);
			return reply(jsnReq, 1, jsnVal);
		}
		JSONObject jsnUser = find(list(ses, "tabauser"), "acco", strAcco);
		int nRst = 1;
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
		jsnVal.put("agentid", nextId("agentid"));
		ses.jsnAcco.put("tabaapply", new JSONObject(jsnVal.toString()).put("time", System.currentTimeMillis() / 1000));
		jsnTask.put("apply", jsnTask.getInt("apply") + 1);
		pushLater(66, jsnTask);
		return reply(jsnReq, 1, jsnVal);
	}

	// cmd 68: the vote for the task applied for, naming its uploaded screenshots; rst 1 saved (val is
	// the vote), 2 no such apply, 3 its time ran out, 4 screenshots missing, 5 the account voted on
	// the task already, 6 task ended. A task with as many votes as places is removed (pushed 67).
	private JSONObject onSaveTbVote(Session ses, JSONObject jsnReq, JSONObject jsnVal) throws Exception {
		if(ses.jsnAcco == null || jsnVal == null)
			return reply(jsnReq, 0, new JSONObject());
		int nTaskId = jsnVal.optInt("taskid");
		String strAcco = jsnVal.optString("tabaacco");
		JSONArray jsnTasks = jsnData.getJSONObject("tasks").getJSONArray("taba");
		JSONObject jsnTask = find(jsnTasks, "taskid", nTaskId);
		JSONObject jsnApply = ses.jsnAcco.optJSONObject("tabaapply");
		if(jsnApply == null || jsnApply.getInt("taskid") != nTaskId || !jsnApply.getString("tabaacco").equals(strAcco)
				|| jsnApply.getInt("agentid") != jsnVal.optInt("agentid"))
			return reply(jsnReq, 2, jsnVal);
		if(tabaApply(ses) == null)
			return reply(jsnReq, 3, jsnVal);
		if(jsnTask == null || (jsnTask.optLong("end") > 0 && jsnTask.optLong("end") < System.currentTimeMillis() / 1000))
			return reply(jsnReq, 6, jsnVal);
		int nType = jsnTask.getInt("tasktype");
		int nNeed = (2 == nType) ? 4 : (7 == nType) ? 3 : (4 == nType || 5 == nType || 6 == nType) ? 5 : 9;
		JSONArray jsnNames = jsnVal.optJSONArray("names");
		String strPrefix = "tb_" + nTaskId + "_" + userId(ses) + "_";
		boolean bFiles = jsnNames != null && jsnNames.length() >= nNeed;
		for(int i = 0; bFiles && i < jsnNames.length(); i++)
			bFiles = jsnNames.getString(i).startsWith(strPrefix) && new File(fUpDir, jsnNames.getString(i)).isFile();
		if(!bFiles)
			return reply(jsnReq, 4, jsnVal);
		if(tabaVotes(nTaskId, strAcco) > 0)
			return reply(jsnReq, 5, jsnVal);
		JSONObject jsnVote = new JSONObject();
		jsnVote.put("voteid", nextId("tbvote")).put("userid", userId(ses)).put("taskid", nTaskId);
		jsnVote.put("title", jsnTask.getString("title")).put("tabaacco", strAcco).put("logist", "").put("addrid", 0);
		jsnVote.put("ndate", System.currentTimeMillis() / 1000).put("sdate", 0);
		jsnVote.put("bidall", jsnVal.optDouble("bidall")).put("price", jsnVal.optDouble("price"));
		jsnVote.put("agent", jsnApply.optInt("payment")).put("payme", 0).put("comit", 1).put("succe", 0);
		list(ses, "tabavote").put(jsnVote);
		ses.jsnAcco.remove("tabaapply");
		if(tabaVotes(nTaskId, null) >= jsnTask.getInt("size")) {
			jsnTasks.remove(findTask(jsnTasks, nTaskId));
			pushLater(67, new JSONObject().put("taskid", nTaskId));
		}
		return reply(jsnReq, 1, jsnVote);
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

	// the user's apply; one whose task's time (tmout seconds) ran out is given back first
	private JSONObject tabaApply(Session ses) throws Exception {
		JSONObject jsnApply = ses.jsnAcco.optJSONObject("tabaapply");
		if(jsnApply != null) {
			JSONObject jsnTask = find(jsnData.getJSONObject("tasks").getJSONArray("taba"), "taskid", jsnApply.getInt("taskid"));
			if(jsnTask == null || jsnApply.getLong("time") + jsnTask.optInt("tmout", 3600) < System.currentTimeMillis() / 1000) {
				tabaRelease(ses, jsnApply);
				return null;
			}
		}
		return jsnApply;
	}

	private void tabaRelease(Session ses, JSONObject jsnApply) throws Exception {
		ses.jsnAcco.remove("tabaapply");
		JSONObject jsnTask = find(jsnData.getJSONObject("tasks").getJSONArray("taba"), "taskid", jsnApply.getInt("taskid"));
		if(jsnTask != null) {
			jsnTask.put("apply", jsnTask.getInt("apply") - 1);
			pushLater(66, jsnTask);
		}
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

	// cmd 126: the identity {name, number (18), sex 1/2, birthday, address}; its photo (upload type 14) must be in
	private JSONObject onSaveIdentity(Session ses, JSONObject jsnReq, JSONObject jsnVal) throws Exception {
		if(ses.jsnAcco == null || jsnVal == null)
			return reply(jsnReq, 0, new JSONObject());
		boolean bPhoto;
		synchronized(setUp) {
			bPhoto = setUp.contains(ses.jsnAcco.getJSONObject("user").getInt("userid") + ":14");
		}
		String strNumber = jsnVal.optString("number").trim();
		int nSex = jsnVal.optInt("sex");
		if(!bPhoto || jsnVal.optString("name").trim().length() == 0 || strNumber.length() != 18 || nSex < 1 || nSex > 2
				|| !jsnVal.optString("birthday").matches("\\d{4}-\\d{2}-\\d{2}") || jsnVal.optString("address").trim().length() == 0)
			return reply(jsnReq, 0, jsnVal);
		JSONObject jsnIdentity = new JSONObject();
		for(String strKey : new String[] {"name", "birthday", "address"})
			jsnIdentity.put(strKey, jsnVal.optString(strKey).trim());
		jsnIdentity.put("number", strNumber).put("sex", nSex).put("verify", 0);
		ses.jsnAcco.put("identity", jsnIdentity);
		return reply(jsnReq, 1, jsnIdentity);
	}

	// cmd 130: the bank details; bank, branch, province, city, card and holder are required, Alipay and Tenpay not
	private JSONObject onSavePayment(Session ses, JSONObject jsnReq, JSONObject jsnVal) throws Exception {
		if(ses.jsnAcco == null || jsnVal == null)
			return reply(jsnReq, 0, new JSONObject());
		JSONObject jsnPayment = new JSONObject();
		String[] arrKey = {"bankname", "bankfull", "bankprov", "bankcity", "bankacco", "bankuser", "zfbacco", "zfbname", "cftacco", "cftname"};
		for(int i = 0; i < arrKey.length; i++) {
			String strVal = jsnVal.optString(arrKey[i]).trim();
			if(i < 6 && strVal.length() == 0)
				return reply(jsnReq, 0, jsnVal);
			jsnPayment.put(arrKey[i], strVal);
		}
		jsnPayment.put("verify", 0).put("remark", "");
		ses.jsnAcco.put("payment", jsnPayment);
		return reply(jsnReq, 1, jsnPayment);
	}

	/**
	 * cmd 134: a paid VIP order {appid, total, trade, time, type}. The total must be one of the data
	 * file's "vipprice" {yuan: months} and the trade number new; then user.userlevel becomes 1 (VIP)
	 * and user.vipmonth grows: rst 1 {trade, total, userlevel, vipmonth}. Else rst 0 and nothing changes.
	 */
	private JSONObject onVipRecharge(Session ses, JSONObject jsnReq, JSONObject jsnVal) throws Exception {
		String strTrade = jsnVal == null ? "" : jsnVal.optString("trade").trim();
		JSONObject jsnPrice = jsnData.optJSONObject("vipprice");
		String strTotal = jsnVal == null ? "" : String.valueOf(Math.round(jsnVal.optDouble("total", 0)));
		if(!jsnData.has("trades"))
			jsnData.put("trades", new JSONArray());
		JSONArray jsnTrades = jsnData.getJSONArray("trades");
		boolean bNew = strTrade.length() > 0;
		for(int i = 0; bNew && i < jsnTrades.length(); i++)
			bNew = !jsnTrades.getString(i).equals(strTrade);
		if(ses.jsnAcco == null || !bNew || jsnPrice == null || !jsnPrice.has(strTotal))
			return reply(jsnReq, 0, jsnVal == null ? new JSONObject() : jsnVal);
		jsnTrades.put(strTrade);
		JSONObject jsnUser = ses.jsnAcco.getJSONObject("user");
		jsnUser.put("userlevel", 1);
		jsnUser.put("vipmonth", jsnUser.optInt("vipmonth") + jsnPrice.getInt(strTotal));
		return reply(jsnReq, 1, new JSONObject().put("trade", strTrade).put("total", jsnVal.optDouble("total"))
				.put("userlevel", 1).put("vipmonth", jsnUser.getInt("vipmonth")));
	}

	// Upload port: BEGIN, DATA..., END frames of one file
	private void serveUp(Socket sock) {
		OutputStream outFile = null;
		File fFile = null;
		long lSize = 0, lGot = 0;
		int nType = 0;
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
					nType = bufBody.getInt();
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
						if(lGot == lSize) {
							nResult = 1;
							synchronized(setUp) {
								setUp.add(arrHead[2] + ":" + nType);
							}
						}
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

	// ---- download (xiza) and self-media (zimt) tasks: cmd 90-125 ----

	// A task of tasks.<kind> by its id, or null (tests read a task's state through it)
	public synchronized JSONObject findTask(String strKind, int nTaskId) throws Exception {
		JSONArray jsnArr = jsnData.getJSONObject("tasks").optJSONArray(strKind);
		for(int i = 0; jsnArr != null && i < jsnArr.length(); i++) {
			if(jsnArr.getJSONObject(i).getInt("taskid") == nTaskId)
				return jsnArr.getJSONObject(i);
		}
		return null;
	}

	// The price a user of this grade earns: 60%, 70% (grade 1), 80% (grade 2) of the task's, in fen
	private static double gradePrice(double dPrice, int nGrade) {
		return Math.floor(dPrice * (1 == nGrade ? 0.7 : (2 == nGrade ? 0.8 : 0.6)));
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	// cmd 95, 117: the account's cash-outs of one module ("cash" records {type, point, ndate}) in the date range, as {edate, strPoint}
	private JSONObject onCashList(Session ses, JSONObject jsnReq, JSONObject jsnVal, String strModule, String strPoint) throws Exception {
		JSONObject jsnRep = onWixiRange(ses, jsnReq, jsnVal, "cash", "ndate");
		JSONArray jsnRes = new JSONArray();
		JSONArray jsnArr = jsnRep.getJSONArray("val");
		for(int i = 0; i < jsnArr.length(); i++) {
			if(strModule.equals(jsnArr.getJSONObject(i).optString("type")))
				jsnRes.put(new JSONObject().put("edate", jsnArr.getJSONObject(i).getLong("ndate")).put(strPoint, jsnArr.getJSONObject(i).getInt("point")));
		}
		return jsnRep.put("val", jsnRes);
	}

	// The download task the account has applied for ("xzapply" {taskid, time}); an apply older than the task's tmout gives its place back
	private JSONObject applied(Session ses) throws Exception {
		JSONObject jsnApply = ses.jsnAcco.optJSONObject("xzapply");
		if(jsnApply == null)
			return null;
		JSONObject jsnTask = findTask("xiza", jsnApply.getInt("taskid"));
		if(jsnTask == null || now() > jsnApply.getLong("time") + jsnTask.optInt("tmout", 3600)) {
			if(jsnTask != null)
				jsnTask.put("apply", Math.max(0, jsnTask.optInt("apply") - 1));
			ses.jsnAcco.remove("xzapply");
			return null;
		}
		return jsnApply;
	}

	/**
	 * cmd 110: take (apply 1) or give back (apply 0) a place of a download task, val {taskid, tasktype,
	 * xizaacco, apply}. Taking: rst 1 taken, 2 already taken by this account, 3 the account has a vote
	 * for it, 4 full (apply >= size), 5 no such task or past its end, 6 another task taken, 11 the
	 * task's level above the account's grade. Giving back: rst 1, or 0 when it was not taken.
	 * The reply val is {taskid, apply (the request's), size, count (places taken)}; a place taken or
	 * given back pushes the task (97) to every client.
	 */
	private JSONObject onApplyXzVote(Session ses, JSONObject jsnReq, JSONObject jsnVal) throws Exception {
		int nTaskId = jsnVal == null ? 0 : jsnVal.optInt("taskid");
		int nApply = jsnVal == null ? 0 : jsnVal.optInt("apply");
		JSONObject jsnRes = new JSONObject().put("taskid", nTaskId).put("apply", nApply);
		if(ses.jsnAcco == null)
			return reply(jsnReq, 0, jsnRes);
		JSONObject jsnTask = findTask("xiza", nTaskId);
		JSONObject jsnApply = applied(ses);
		boolean bMine = jsnApply != null && jsnApply.getInt("taskid") == nTaskId;
		int nRst;
		if(1 != nApply) {
			nRst = bMine ? 1 : 0;
			if(bMine) {
				jsnTask.put("apply", Math.max(0, jsnTask.optInt("apply") - 1));
				ses.jsnAcco.remove("xzapply");
			}
		} else if(jsnTask == null || (jsnTask.optLong("end") > 0 && now() > jsnTask.optLong("end"))) {
			nRst = 5;
		} else if(bMine) {
			nRst = 2;
		} else if(jsnApply != null) {
			nRst = 6;
		} else if(hasVote(ses, "xzvote", nTaskId)) {
			nRst = 3;
		} else if(jsnTask.optInt("apply") >= jsnTask.optInt("size")) {
			nRst = 4;
		} else if(jsnTask.optInt("level") > ses.jsnAcco.getJSONObject("xiz").optInt("grade")) {
			nRst = 11;
		} else {
			nRst = 1;
			jsnTask.put("apply", jsnTask.optInt("apply") + 1);
			ses.jsnAcco.put("xzapply", new JSONObject().put("taskid", nTaskId).put("time", now()));
		}
		if(jsnTask != null)
			jsnRes.put("size", jsnTask.optInt("size")).put("count", jsnTask.optInt("apply"));
		if(1 == nRst)
			pushLater(97, jsnTask);
		return reply(jsnReq, nRst, jsnRes);
	}

	private static boolean hasVote(Session ses, String strKey, int nTaskId) throws Exception {
		JSONArray jsnArr = list(ses, strKey);
		for(int i = 0; i < jsnArr.length(); i++) {
			if(jsnArr.getJSONObject(i).getInt("taskid") == nTaskId)
				return true;
		}
		return false;
	}

	/**
	 * cmd 99: the screenshots of a taken download task are in; val {taskid, tasktype, xizaacco,
	 * content, price, names[]}. rst 2 no such task, 3 not taken (or the time ran out), 4 a vote for it
	 * exists, 5 files missing: fewer names than the task's samples (at least one), or a name that is
	 * not an uploaded "xz_<taskid>_<userid>_..." file. rst 1: the vote {userid, taskid, voteid, title,
	 * content, ndate, sdate 0, comit 1, again 0, succe 0 (waiting), bidall, payment, price (the
	 * grade's share of the task price)} is kept, the place is used up, and a task with a principal
	 * (rise's second field 1 or 2) adds an "xzpaym" record {taskid, title, pdate, payment, export 0}.
	 */
	private JSONObject onSaveXzVote(Session ses, JSONObject jsnReq, JSONObject jsnVal) throws Exception {
		int nTaskId = jsnVal == null ? 0 : jsnVal.optInt("taskid");
		JSONObject jsnRes = new JSONObject().put("taskid", nTaskId);
		if(ses.jsnAcco == null)
			return reply(jsnReq, 0, jsnRes);
		JSONObject jsnTask = findTask("xiza", nTaskId);
		JSONObject jsnApply = applied(ses);
		int nUserId = ses.jsnAcco.getJSONObject("user").getInt("userid");
		if(jsnTask == null)
			return reply(jsnReq, 2, jsnRes);
		if(jsnApply == null || jsnApply.getInt("taskid") != nTaskId)
			return reply(jsnReq, 3, jsnRes);
		if(hasVote(ses, "xzvote", nTaskId))
			return reply(jsnReq, 4, jsnRes);
		JSONArray jsnNames = jsnVal.optJSONArray("names");
		int nSamp = 0;
		JSONArray jsnSamp = jsnTask.optJSONArray("arrsamp");
		for(int i = 0; jsnSamp != null && i < jsnSamp.length(); i++) {
			if(jsnSamp.getJSONObject(i).optInt("sample") > 0)
				nSamp++;
		}
		boolean bFiles = jsnNames != null && jsnNames.length() >= Math.max(1, nSamp);
		for(int i = 0; bFiles && i < jsnNames.length(); i++) {
			String strName = jsnNames.getString(i);
			bFiles = strName.startsWith("xz_" + nTaskId + "_" + nUserId + "_") && new File(fUpDir, new File(strName).getName()).isFile();
		}
		if(!bFiles)
			return reply(jsnReq, 5, jsnRes);

		String[] arrRise = jsnTask.optString("rise").split("-");
		int nPayment = arrRise.length > 1 && arrRise[1].length() > 0 ? Integer.parseInt(arrRise[1]) : 0;
		JSONObject jsnVote = new JSONObject();
		jsnVote.put("userid", nUserId).put("taskid", nTaskId).put("voteid", nextId("voteid"));
		jsnVote.put("title", jsnTask.optString("title")).put("content", jsnVal.optString("content"));
		jsnVote.put("ndate", now()).put("sdate", 0).put("comit", 1).put("again", 0).put("succe", 0);
		jsnVote.put("bidall", jsnTask.optDouble("bidall", 0)).put("payment", nPayment);
		jsnVote.put("price", gradePrice(jsnTask.optDouble("price", 0), ses.jsnAcco.getJSONObject("xiz").optInt("grade")));
		list(ses, "xzvote").put(jsnVote);
		ses.jsnAcco.remove("xzapply");
		if(nPayment > 0)
			list(ses, "xzpaym").put(new JSONObject().put("taskid", nTaskId).put("title", jsnTask.optString("title"))
					.put("pdate", now()).put("payment", jsnTask.optDouble("bidall", 0)).put("export", 0));
		return reply(jsnReq, 1, jsnVote);
	}

	// cmd 101: delete a download vote still waiting (val {taskid, voteid}); rst 1 deleted, 2 already checked (succe 1 or 4), 0 no such vote
	private JSONObject onDeleXzVote(Session ses, JSONObject jsnReq, JSONObject jsnVal) throws Exception {
		int nTaskId = jsnVal == null ? 0 : jsnVal.optInt("taskid");
		int nVoteId = jsnVal == null ? 0 : jsnVal.optInt("voteid");
		JSONObject jsnRes = new JSONObject().put("taskid", nTaskId).put("voteid", nVoteId);
		if(ses.jsnAcco == null)
			return reply(jsnReq, 0, jsnRes);
		JSONArray jsnArr = list(ses, "xzvote");
		for(int i = 0; i < jsnArr.length(); i++) {
			JSONObject jsnVote = jsnArr.getJSONObject(i);
			if(jsnVote.getInt("voteid") == nVoteId && jsnVote.getInt("taskid") == nTaskId) {
				int nSucce = jsnVote.optInt("succe");
				if(1 == nSucce || 4 == nSucce)
					return reply(jsnReq, 2, jsnRes);
				jsnArr.remove(i);
				return reply(jsnReq, 1, jsnRes);
			}
		}
		return reply(jsnReq, 0, jsnRes);
	}

	/**
	 * cmd 121: a self-media task was shared, val {taskid, tasktype, price}. rst 2 no such task, 3 full
	 * (apply >= size), 4 this account shared it already, 5 the account may not take self-media tasks
	 * (zmt.able not 1). rst 1: the vote {userid, taskid, voteid, title, ndate, succ 1, chec 0, shar 1,
	 * price (the grade's share)} is kept and the task's apply grows by one.
	 */
	private JSONObject onSaveZmtVote(Session ses, JSONObject jsnReq, JSONObject jsnVal) throws Exception {
		int nTaskId = jsnVal == null ? 0 : jsnVal.optInt("taskid");
		JSONObject jsnRes = new JSONObject().put("taskid", nTaskId);
		if(ses.jsnAcco == null)
			return reply(jsnReq, 0, jsnRes);
		JSONObject jsnTask = findTask("zimt", nTaskId);
		JSONObject jsnZmt = ses.jsnAcco.getJSONObject("zmt");
		if(jsnTask == null)
			return reply(jsnReq, 2, jsnRes);
		if(jsnTask.optInt("apply") >= jsnTask.optInt("size"))
			return reply(jsnReq, 3, jsnRes);
		if(hasVote(ses, "zmtvote", nTaskId))
			return reply(jsnReq, 4, jsnRes);
		if(1 != jsnZmt.optInt("able"))
			return reply(jsnReq, 5, jsnRes);
		JSONObject jsnVote = new JSONObject();
		jsnVote.put("userid", ses.jsnAcco.getJSONObject("user").getInt("userid")).put("taskid", nTaskId).put("voteid", nextId("voteid"));
		jsnVote.put("title", jsnTask.optString("title")).put("ndate", now()).put("succ", 1).put("chec", 0).put("shar", 1);
		jsnVote.put("price", gradePrice(jsnTask.optDouble("price", 0), jsnZmt.optInt("grade")));
		list(ses, "zmtvote").put(jsnVote);
		jsnTask.put("apply", jsnTask.optInt("apply") + 1);
		return reply(jsnReq, 1, jsnVote);
	}
}
