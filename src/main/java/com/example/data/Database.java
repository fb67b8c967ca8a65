/*
 * Stores the app's local records in one SQLite file through a single connection. openDbase opens
 * the file, creates any missing tables and adds missing columns; closeDbase releases it; the data
 * methods all go through that connection, so openDbase has to run first. Writers take JSON objects
 * or plain arguments and issue REPLACE statements keyed on each table's primary key, and the batch
 * writers wrap their loop in BEGIN/COMMIT and roll back on failure. Readers copy cursor columns
 * into JSON, often renaming newdate to ndate or scaling seconds to milliseconds. Exceptions are
 * caught and logged inside the methods and show up only as default or error return values.
 */
package com.example.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *******************************************************************************************************************************************	
 * 数据库类定义。该类实现用户APP数据的本地存储。该类包含如下函数：<br>
 * 1、int openDbase(String strPath) 打开对数据库；<br>
 * 2、int closeDbase() 关闭对数据库；<br>
 * 3、int saveCommRecord(JSONObject jsnObj) 保存评论纪录；<br>
 * 4、int readCommRecord(int nUserId, int nTaskId, JSONArray jsnArr) 查询评论纪录；<br>
 * 5、int readCommRcdOne(int nUserId, int nCommId, JSONObject jsnObj) 通过评论id查询评论纪录；<br>
 * 6、int deleCommRecord(int nUserId, int nTaskId, int nCommId) 删除评论纪录；<br>
 * 7、int saveTaskRecord(int nTaskId, String strTitle) 保存任务纪录；<br>
 * 8、String readTaskRecord(int nTaskId) 查询任务纪录；<br>
 * 9、int saveQuickWords(int nKeyId, String strWords) 保存快速提示语，未完成；<br>
 * 10、String readQuickWords(int nKeyId) 查询快速提示语，未完成；<br>
 * 11、int saveBlackTask(int nUserId, int nTaskId, int nTsUsId, int nBkDate) 保存认领拉黑纪录；<br>
 * 12、boolean isBlackTask(int nUserId, int nTsUsId) 查询是否被任务发布者拉黑；<br>
 * 13、int saveWeixinVote(JSONObject jsnObj) 保存微信投票纪录；<br>
 * 14、int readWeixinVote(int nUserId, int nTaskId, JSONArray jsnArr) 查询微信投票纪录；<br>
 * 15、int readWeixinVoteOne(int nUserId, int nVoteId, JSONObject jsnObj) 通过投票id查询投票纪录；<br>
 * 16、int deleWeixinVote(int nUserId, int nTaskId, int nVoteId) 删除微信投票纪录；<br>
 * 17、int isVoteWeixin(int nTaskId, String strWixiAcco, int nInterval) 查询是否针对当前任务的下一次投票；<br>
 * 18、long getTimeWeixin(int nTaskId, String strWixiAcco) 获取上次投票的时间；<br>
 * 19、int saveWeixinTask(int nTaskId, String strTitle, String strAddress, long lVoteTime) 保存微信任务纪录；<br>
 * 20、JSONObject readWeixinTask(int nTaskId) 查询微信任务纪录；<br>
 * 21、int readWeixinVoteMax(String strWixiAcco, String strAddress, long lBegTime, long lEndTime) 查询微信投票次数；<br>
 * 22、int saveBlackWeixin(int nUserId, int nTaskId, int nTsUsId, int nBkDate) 保存认领拉黑纪录；<br>
 * 23、boolean isBlackWeixin(int nUserId, int nTsUsId) 查询是否被任务发布者拉黑；<br>
 * 24、int saveUserLogin(int nUserId, String strAccount, long lLogDate) 保存用户登陆纪录；<br>
 * 25、JSONArray readUserLogin(String strAccount) 查询用户登陆纪录表。<br>
 * 26、int saveSysMessage(JSONObject jsnObj) 保存系统消息；<br>
 * 27、JSONArray readSysMessage(int nUserId, long lBegTime, long lEndTime) 查询系统消息；<br>
 * 28、int saveTaobaoVote(JSONObject jsnObj) 保存针对淘宝店铺投票记录；<br>
 * 29、int readTaobaoVote(int nUserId, int nTaskId, JSONArray jsnArr) 查询针对淘宝店铺投票记录；<br>
 * 30、int readTaobaoVoteOne(int nUserId, int nVoteId, JSONObject jsnObj) 通过投票id查询针对淘宝店铺投票记录；<br>
 * 31、int deleTaobaoVote(int nUserId, int nTaskId, int nVoteId) 删除针对淘宝店铺投票记录；<br>
 * 32、int getTimeTaobao(int nTaskId, int nTaskerId, int nTaskType, String strTabaAcco) 获取上次投票的时间；<br>
 * 33、int saveTaobaoTask(int nTaskId, String strTitle, String strAddress, long lVoteTime, int nUserId, int nTaskType) 保存针对淘宝店铺投票任务纪录；<br>
 * 34、JSONObject readTaobaoTask(int nTaskId) 查询针对淘宝店铺投票任务纪录；<br>
 * 35、int saveBlackTaobao(int nUserId, int nTaskId, int nTsUsId, int nBkDate) 保存认领拉黑纪录；<br>
 * 36、boolean isBlackTaobao(int nUserId, int nTsUsId) 查询是否被任务发布者拉黑。<br>
 * 37、int isVoteTaobao(int nTaskId, int nTaskerId, int nTaskType, String strTabaAcco) 查询是否针对当前任务的下一次投票。<br>
 * 38、int saveUserPhone(int nUserId, String strPhone, int nSType) 保存用户手机号码信息。<br>
 * 39、int saveUserPhoneBatch(JSONArray jsnArr) 保存用户手机号码组信息。<br>
 * 40、JSONArray readUserPhone(int nUserId) 查询用户手机号码信息。<br>
 * 41、int saveUserInfo(String strAccount, String strPassword) 保存用户账号信息。<br>
 * 42、JSONObject readUserInfo() 查询用户账号信息。<br>
 * 43、int saveLocation(int nUserId, String strType, String strData, long lTime) 保存用户地址信息。<br>
 * 44、JSONObject readLocation(int nUserId, String strType) 查询用户地址信息。<br>
 *******************************************************************************************************************************************
 */
public class Database {
	/**
	 * Tag passed to every Log.e call in this class, including openDbase's success message and the
	 * SQL text of each column addition.
	 */
	private final static String TAG = "Database";
	
	/**
	 * Single connection used by all the data methods; it stays null until openDbase assigns it. A
	 * data method called before that throws NullPointerException inside its own try block, which
	 * is logged and gives that method's default return value.
	 */
	private SQLiteDatabase dbConnnect = null;
	
	/**
	 * Ends an open batch transaction without keeping its writes. Used by the batch writers when
	 * a step inside BEGIN ... COMMIT throws.
	 */
	private void rollbackBatch() {
		try {
			// A failed BEGIN leaves no transaction open, and SQLite then rejects this ROLLBACK;
			// catching it here keeps that second error from escaping the batch writer's catch
			// block.
			dbConnnect.execSQL("ROLLBACK;");
		}
		catch(Exception exc) {
			Log.e(TAG, "rollbackBatch fail!" + exc.getMessage());
		}
	}
	
	/**
	 * 打开对数据库。该函数创建如下表：<br>	
	 * 1、commrecord(评论纪录表)<br>
	 * 2、taskrecord(任务纪录表)<br>
	 * 3、quickwords(快速提示语表)<br>
	 * 4、blacktask(任务认领中被拉黑的表)<br>
	 * 5、weixinvote(针对微信的投票纪录表)<br>
	 * 6、weixintask(针对微信的投票任务表)<br>
	 * 7、blackwixi(针对微信买票被拉黑的表)<br>
	 * 8、userlogin(用户登陆时的纪录表)<br>
	 * 9、taobaotask(针对淘宝店铺的投票任务表)<br>
	 * 
	 * @param strPath - 数据存放路径
	 * 
	 * @return 0-成功；-2-失败<br>
	 * 
	 */
	public int openDbase(String strPath) {		
		// Stays 0 unless a step below throws, so -2 means either the file could not be opened or a
		// CREATE or ALTER failed partway; tables created before the failing step remain in the
		// file.
		int nResult = 0;
		
		// The file name is appended to strPath with no separator, so strPath must already end in
		// one: "dir/" gives "dir/pinglundi.db", while "dir" gives "dirpinglundi.db".
		// openOrCreateDatabase creates the file on first use and reopens it afterwards.
		try {
			// 打开数据库
			dbConnnect = SQLiteDatabase.openOrCreateDatabase(strPath + "pinglundi.db", null);
			
			// 创建表
			StringBuilder strSql = new StringBuilder();
			// One builder is reused for every statement; each block clears it with setLength(0)
			// first, otherwise the previous CREATE text would be prefixed to the next one.
			strSql.setLength(0);
			// Each table is created only when absent, so reopening an existing file keeps its rows
			// and leaves its column layout as it is; columns missing from such tables are added by
			// the sqlite_master checks after the last CREATE.
			strSql.append("CREATE TABLE IF NOT EXISTS commrecord(");
			strSql.append("userid INTEGER NOT NULL,");
			strSql.append("taskid INTEGER NOT NULL,");
			strSql.append("commid INTEGER NOT NULL,");
			strSql.append("content VARCHAR(256),");
			strSql.append("newdate INTEGER NOT NULL,");
			strSql.append("comit INTEGER NOT NULL,");
			strSql.append("again INTEGER NOT NULL,");
			strSql.append("succe INTEGER NOT NULL,");
			// A comment id is unique only within one user and task; saving the same triple again
			// replaces that row instead of adding a second one.
			strSql.append("PRIMARY KEY (userid, taskid, commid))");
			dbConnnect.execSQL(strSql.toString());
			
			strSql.setLength(0);
			strSql.append("CREATE TABLE IF NOT EXISTS taskrecord(");
			strSql.append("taskid INTEGER NOT NULL,");
			strSql.append("title VARCHAR(64),");
			// taskid is the whole key, so saveTaskRecord keeps a single title per task.
			strSql.append("PRIMARY KEY (taskid))");
			dbConnnect.execSQL(strSql.toString());
			
			strSql.setLength(0);
			strSql.append("CREATE TABLE IF NOT EXISTS quickwords(");
			strSql.append("keyid INTEGER NOT NULL,");
			strSql.append("words VARCHAR(256),");
			strSql.append("PRIMARY KEY (keyid))");
			dbConnnect.execSQL(strSql.toString());
			
			strSql.setLength(0);
			strSql.append("CREATE TABLE IF NOT EXISTS blacktask(");
			strSql.append("userid INTEGER NOT NULL,");
			strSql.append("taskid INTEGER NOT NULL,");
			strSql.append("tsusid INTEGER NOT NULL,");
			strSql.append("bkdate INTEGER NOT NULL,");
			// Keyed on user and task only: a second block for the same pair overwrites the first,
			// while blocks by the same publisher on different tasks stay as separate rows, which
			// is why isBlackTask sorts by bkdate.
			strSql.append("PRIMARY KEY (userid, taskid))");
			dbConnnect.execSQL(strSql.toString());	
			
			strSql.setLength(0);
			strSql.append("CREATE TABLE IF NOT EXISTS weixinvote(");
			strSql.append("userid INTEGER NOT NULL,");
			strSql.append("taskid INTEGER NOT NULL,");
			strSql.append("voteid INTEGER NOT NULL,");
			strSql.append("wixiacco VARCHAR(64),");
			strSql.append("newdate INTEGER NOT NULL,");
			strSql.append("comit INTEGER NOT NULL,");
			strSql.append("again INTEGER NOT NULL,");
			strSql.append("succe INTEGER NOT NULL,");
			// Same key layout as commrecord, with voteid in place of commid, so one row per user,
			// task and vote id.
			strSql.append("PRIMARY KEY (userid, taskid, voteid))");
			dbConnnect.execSQL(strSql.toString());
			
			strSql.setLength(0);
			strSql.append("CREATE TABLE IF NOT EXISTS weixintask(");
			strSql.append("taskid INTEGER NOT NULL,");
			strSql.append("title VARCHAR(64),");
			strSql.append("address VARCHAR(512),");
			strSql.append("votetime INTEGER NOT NULL,");
			strSql.append("PRIMARY KEY (taskid))");
			dbConnnect.execSQL(strSql.toString());	
			
			strSql.setLength(0);
			strSql.append("CREATE TABLE IF NOT EXISTS blackwixi(");
			strSql.append("userid INTEGER NOT NULL,");
			strSql.append("taskid INTEGER NOT NULL,");
			strSql.append("tsusid INTEGER NOT NULL,");
			strSql.append("bkdate INTEGER NOT NULL,");
			strSql.append("PRIMARY KEY (userid, taskid))");
			dbConnnect.execSQL(strSql.toString());
			
			strSql.setLength(0);
			strSql.append("CREATE TABLE IF NOT EXISTS userlogin(");
			strSql.append("userid INTEGER NOT NULL,");
			strSql.append("account VARCHAR(64),");
			strSql.append("logdate INTEGER NOT NULL,");
			// One login row per user id; saveUserLogin overwrites the account and date of a user
			// already stored.
			strSql.append("PRIMARY KEY (userid))");
			dbConnnect.execSQL(strSql.toString());
			
			strSql.setLength(0);
			strSql.append("CREATE TABLE IF NOT EXISTS userphone(");
			strSql.append("userid INTEGER NOT NULL,");
			strSql.append("phone VARCHAR(64),");
			strSql.append("stype INTEGER NOT NULL,");
			// One phone row per user id, so a later save for the same user replaces the earlier
			// number and status.
			strSql.append("PRIMARY KEY (userid))");
			dbConnnect.execSQL(strSql.toString());
			
			strSql.setLength(0);
			// No primary key, so a REPLACE on this table never conflicts and simply appends a row;
			// saveUserInfo deletes every row first to keep one account.
			strSql.append("CREATE TABLE IF NOT EXISTS userinfo(");
			strSql.append("account VARCHAR(64),");
			strSql.append("password VARCHAR(64))");
			dbConnnect.execSQL(strSql.toString());
			
			strSql.setLength(0);
			strSql.append("CREATE TABLE IF NOT EXISTS sysmessage(");
			// AUTOINCREMENT gives each inserted message an id larger than any used before in this
			// table, so ordering by mesgid follows insertion order.
			strSql.append("mesgid INTEGER PRIMARY KEY AUTOINCREMENT,");
			strSql.append("userid INTEGER NOT NULL,");
			strSql.append("type INTEGER NOT NULL,");
			strSql.append("sysdate INTEGER NOT NULL,");
			strSql.append("title VARCHAR(64),");
			strSql.append("message VARCHAR(512),");
			strSql.append("url VARCHAR(256))");
			dbConnnect.execSQL(strSql.toString());
			
			strSql.setLength(0);
			strSql.append("CREATE TABLE IF NOT EXISTS taobaovote(");
			strSql.append("userid INTEGER NOT NULL,");
			strSql.append("taskid INTEGER NOT NULL,");
			strSql.append("voteid INTEGER NOT NULL,");
			strSql.append("tabaacco VARCHAR(64),");
			strSql.append("logist VARCHAR(64),");
			strSql.append("addrid INTEGER NOT NULL,");
			strSql.append("newdate INTEGER NOT NULL,");
			strSql.append("comit INTEGER NOT NULL,");
			strSql.append("succe INTEGER NOT NULL,");
			// bidall is the only FLOAT column in the schema; getCountTaobao, getTimeTaobao and
			// isVoteTaobao filter on bidall>0.
			strSql.append("bidall FLOAT NOT NULL,");
			strSql.append("PRIMARY KEY (userid, taskid, voteid))");
			dbConnnect.execSQL(strSql.toString());			
			
			strSql.setLength(0);
			strSql.append("CREATE TABLE IF NOT EXISTS taobaotask(");
			strSql.append("taskid INTEGER NOT NULL,");
			strSql.append("title VARCHAR(64),");
			strSql.append("address VARCHAR(512),");
			strSql.append("votetime INTEGER NOT NULL,");
			strSql.append("userid INTEGER NOT NULL,");
			strSql.append("type INTEGER NOT NULL,");
			// userid and type are the publisher id and task type that getTimeTaobao and
			// isVoteTaobao filter on when no vote exists for the task.
			strSql.append("PRIMARY KEY (taskid))");
			dbConnnect.execSQL(strSql.toString());	

			strSql.setLength(0);
			strSql.append("CREATE TABLE IF NOT EXISTS blacktaba(");
			strSql.append("userid INTEGER NOT NULL,");
			strSql.append("taskid INTEGER NOT NULL,");
			strSql.append("tsusid INTEGER NOT NULL,");
			strSql.append("bkdate INTEGER NOT NULL,");
			strSql.append("PRIMARY KEY (userid, taskid))");
			dbConnnect.execSQL(strSql.toString());
			
			strSql.setLength(0);
			strSql.append("CREATE TABLE IF NOT EXISTS taobaopraise(");
			strSql.append("voteid INTEGER NOT NULL,");
			strSql.append("baobei INTEGER NOT NULL,");
			strSql.append("pradate INTEGER NOT NULL,");
			strSql.append("praise VARCHAR(256),");
			strSql.append("filename VARCHAR(256),");	
			strSql.append("shopname VARCHAR(128),");
			strSql.append("babename VARCHAR(128),");
			strSql.append("descr VARCHAR(512),");
			// One praise record per vote id; saveTaobaoPraise overwrites it on each save.
			strSql.append("PRIMARY KEY (voteid))");
			dbConnnect.execSQL(strSql.toString());
			
			strSql.setLength(0);
			strSql.append("CREATE TABLE IF NOT EXISTS xiazaivote(");
			strSql.append("userid INTEGER NOT NULL,");
			strSql.append("taskid INTEGER NOT NULL,");
			strSql.append("voteid INTEGER NOT NULL,");
			strSql.append("content VARCHAR(256),");
			strSql.append("newdate INTEGER NOT NULL,");
			strSql.append("comit INTEGER NOT NULL,");
			strSql.append("again INTEGER NOT NULL,");
			strSql.append("succe INTEGER NOT NULL,");
			// Same columns and key as commrecord, with voteid in place of commid.
			strSql.append("PRIMARY KEY (userid, taskid, voteid))");
			dbConnnect.execSQL(strSql.toString());

			strSql.setLength(0);
			strSql.append("CREATE TABLE IF NOT EXISTS xiazaitask(");
			strSql.append("taskid INTEGER NOT NULL,");
			strSql.append("title VARCHAR(64),");
			strSql.append("address VARCHAR(512),");
			strSql.append("votetime INTEGER NOT NULL,");
			strSql.append("PRIMARY KEY (taskid))");
			dbConnnect.execSQL(strSql.toString());

			strSql.setLength(0);
			strSql.append("CREATE TABLE IF NOT EXISTS blackxiza(");
			strSql.append("userid INTEGER NOT NULL,");
			strSql.append("taskid INTEGER NOT NULL,");
			strSql.append("tsusid INTEGER NOT NULL,");
			strSql.append("bkdate INTEGER NOT NULL,");
			strSql.append("PRIMARY KEY (userid, taskid))");
			dbConnnect.execSQL(strSql.toString());
			
			strSql.setLength(0);
			strSql.append("CREATE TABLE IF NOT EXISTS zimeitvote(");
			strSql.append("userid INTEGER NOT NULL,");
			strSql.append("taskid INTEGER NOT NULL,");
			strSql.append("voteid INTEGER NOT NULL,");
			strSql.append("newdate INTEGER NOT NULL,");
			strSql.append("succ INTEGER NOT NULL,");
			strSql.append("chec INTEGER NOT NULL,");
			strSql.append("shar INTEGER NOT NULL,");
			// succ, chec and shar are stored as plain integers; saveZimeitVote requires all three.
			strSql.append("PRIMARY KEY (userid, taskid, voteid))");
			dbConnnect.execSQL(strSql.toString());
			
			strSql.setLength(0);
			strSql.append("CREATE TABLE IF NOT EXISTS zimeittask(");
			strSql.append("taskid INTEGER NOT NULL,");
			strSql.append("title VARCHAR(64),");
			strSql.append("saddr VARCHAR(512),");
			strSql.append("votetime INTEGER NOT NULL,");
			strSql.append("PRIMARY KEY (taskid))");
			dbConnnect.execSQL(strSql.toString());
			
			strSql.setLength(0);
			strSql.append("CREATE TABLE IF NOT EXISTS blackzimt(");
			strSql.append("userid INTEGER NOT NULL,");
			strSql.append("taskid INTEGER NOT NULL,");
			strSql.append("tsusid INTEGER NOT NULL,");
			strSql.append("bkdate INTEGER NOT NULL,");
			strSql.append("PRIMARY KEY (userid, taskid))");
			dbConnnect.execSQL(strSql.toString());
			
			strSql.setLength(0);
			strSql.append("CREATE TABLE IF NOT EXISTS location(");
			strSql.append("userid INTEGER NOT NULL,");
			strSql.append("type VARCHAR(64),");
			strSql.append("data VARCHAR(2048),");
			strSql.append("time INTEGER NOT NULL,");
			// Keyed on user and type text, so each user keeps one entry per type string.
			strSql.append("PRIMARY KEY (userid, type))");
			dbConnnect.execSQL(strSql.toString());	
			
			// 已存在的旧表若缺少后加的字段，则补上这些字段
			String[] strArgs = {"taobaotask", "%userid%"};
			// Fetches the stored CREATE text of taobaotask and tests it with LIKE; a row comes
			// back only when the text already contains userid. The test is textual, so the name
			// appearing anywhere in the definition counts as present.
			Cursor crsr = this.dbConnnect.rawQuery("SELECT * FROM sqlite_master WHERE name = ? AND sql LIKE ?", strArgs);
			// No row means the definition lacks the column, so both columns are added together.
			// This runs after the CREATE above, so a table made just now already has them and is
			// skipped; adding a column that exists would throw and make openDbase return -2.
			if((null == crsr || !crsr.moveToFirst()))
			{
				strSql.setLength(0);
				// SQLite accepts a NOT NULL column in ALTER TABLE ADD only with a non-null
				// default; existing rows then read back 0 for userid and type.
				strSql.append("ALTER TABLE 'taobaotask' ADD 'userid' INTEGER NOT NULL DEFAULT 0");
				// The statement is logged before it runs, so a failing ALTER appears in the log
				// just ahead of the openDbase fail message.
				Log.e(TAG, strSql.toString());
				dbConnnect.execSQL(strSql.toString());	
				
				strSql.setLength(0);
				strSql.append("ALTER TABLE 'taobaotask' ADD 'type' INTEGER NOT NULL DEFAULT 0");
				Log.e(TAG, strSql.toString());
				dbConnnect.execSQL(strSql.toString());	
			}
			// The cursor is closed whether or not columns were added; the same open, test, alter,
			// close pattern repeats for the next two tables.
			if(null != crsr)
			{
				crsr.close();
			}	
			
			strArgs = new String[]{"taobaopraise", "%descr%"};
			// Same textual test for descr; existing praise rows get an empty string as their
			// description.
			crsr = this.dbConnnect.rawQuery("SELECT * FROM sqlite_master WHERE name = ? AND sql LIKE ?", strArgs);
			if((null == crsr || !crsr.moveToFirst()))
			{
				strSql.setLength(0);
				strSql.append("ALTER TABLE 'taobaopraise' ADD 'descr' VARCHAR(512) DEFAULT ''");
				Log.e(TAG, strSql.toString());
				dbConnnect.execSQL(strSql.toString());	
			}
			if(null != crsr)
			{
				crsr.close();
			}
			
			strArgs = new String[]{"taobaovote", "%bidall%"};
			// Existing taobaovote rows get bidall 0.0, which the bidall>0 filters count as no
			// points spent.
			crsr = this.dbConnnect.rawQuery("SELECT * FROM sqlite_master WHERE name = ? AND sql LIKE ?", strArgs);
			if((null == crsr || !crsr.moveToFirst()))
			{
				strSql.setLength(0);
				strSql.append("ALTER TABLE 'taobaovote' ADD 'bidall' FLOAT DEFAULT 0.0");
				Log.e(TAG, strSql.toString());
				dbConnnect.execSQL(strSql.toString());	
			}
			if(null != crsr)
			{
				crsr.close();
			}
			
			// Reached only when every CREATE and column check above succeeded.
			Log.e(TAG, "openDbase succ!"); 	
		}
		catch(Exception exc) {
			Log.e(TAG, "openDbase fail!" + exc.getMessage());
			
			// Any failure, including one in the column checks, is reported as -2; dbConnnect may
			// still hold the opened connection at this point.
			nResult = -2;
		}
		
		return nResult;
	}
	
	/**
	 * 关闭数据库
	 * 
	 * @return 0-成功；-1-失败
	 * 
	 */
	public int closeDbase() {
		int nResult = 0;
		
		try {
			// Closing is skipped when openDbase never assigned the field or the connection is
			// already closed, so a second call still returns 0. The field keeps the closed
			// connection, so data methods called afterwards throw inside their own try blocks and
			// return defaults.
			if ( dbConnnect != null && dbConnnect.isOpen()){
				// 关闭数据库
				dbConnnect.close();
			}
		}
		catch(Exception exc) {
			Log.e(TAG, "closeDbase fail!" + exc.getMessage());
			
			// -1 only when close itself throws.
			nResult = -1;
		}		
		
		return nResult;
	}	
	
	/**
	 * 保存评论纪录。<br>
	 * 	@param jsnObj - 相关数据<br>
	 *    	            .userid - 用户id，不能为null；<br>
	 *    	            .taskid - 任务id，不能为null；<br>
	 *                  .commid - 评论id，不能为null；<br>
	 *                  .content - 评论内容，不能为null；<br>
	 *                  .ndate - 新建时间对应的秒数，不能为null；<br>										
     *                  .comit - 是否提交，非零代表已提交服务器，0代表尚未提交；<br>
                        .again - 是否重新评论，1代表需要重新评论；<br>
                        .succe - 评论是否成功，1代表成功，0代表失败。<br>  
	 * 
	 * @return 0
	 */
	public int saveCommRecord(JSONObject jsnObj) {
		// Always returned as 0; whether the row was written shows only in the log.
		int nResult = 0;
		
		try {
			// getInt and getString throw JSONException when a key is missing, which skips the
			// write entirely, so all eight keys are required.
			int nUserId = jsnObj.getInt("userid");
			int nTaskId = jsnObj.getInt("taskid");
			int nCommId = jsnObj.getInt("commid");
			String strContent = jsnObj.getString("content");
			int nNDate = jsnObj.getInt("ndate");
			int nComit = jsnObj.getInt("comit");
			int nAgain = jsnObj.getInt("again");
			int nSucce = jsnObj.getInt("succe");
			
			// 更新评论纪录表，如果已经存在则覆盖，不存在则新建
			String strSql = "REPLACE INTO commrecord (userid, taskid, commid, content, newdate, comit, again, succe) VALUES " +
					"(" + nUserId + ", " + nTaskId + ", " + nCommId + ", ?, " + nNDate + ", " + nComit + ", " + nAgain + ", " + nSucce + ")";
			// Only content is passed as a bound argument, so quotes or other characters in the
			// text reach the column unchanged; the int fields are written into the statement text.
			dbConnnect.execSQL(strSql, new Object[] { strContent });
		}
		catch(Exception exc) {
			Log.e(TAG, "saveCommRecord fail!" + exc.getMessage());
		}		
		
		return nResult;
	}
	
	/**
	 * 批量保存评论纪录。<br>
	 * 	@param jsnArr - 相关数据<br>
	 *               [0]数组成员<br>
	 *    	            .userid - 用户id，不能为null；<br>
	 *    	            .taskid - 任务id，不能为null；<br>
	 *                  .commid - 评论id，不能为null；<br>
	 *                  .content - 评论内容，不能为null；<br>
	 *                  .ndate - 新建时间对应的秒数，不能为null；<br>										
     *                  .comit - 是否提交，非零代表已提交服务器，0代表尚未提交；<br>
                        .again - 是否重新评论，1代表需要重新评论；<br>
                        .succe - 评论是否成功，1代表成功，0代表失败。<br>  
	 * 
	 * @return 0
	 */	
	public int saveCommRecordBatch(JSONArray jsnArr) {
		int nResult = 0;
		
		// BEGIN makes the loop one transaction: either every element is written at COMMIT, or the
		// catch block rolls back so none are. An empty array runs BEGIN and COMMIT with nothing
		// between.
		try {
			// 批量事务启动
			dbConnnect.execSQL("BEGIN;");
			
			StringBuilder strSql = new StringBuilder();
			// An element missing any key throws JSONException, which abandons the remaining
			// elements and, through the rollback, the ones already written in this call.
			for (int i=0; i<jsnArr.length(); i++ ) {
				JSONObject jsnObj = jsnArr.getJSONObject(i);
				
				// 更新评论纪录表，如果已经存在则覆盖，不存在则新建
				strSql.setLength(0);
				strSql.append("REPLACE INTO commrecord (userid, taskid, commid, content, newdate, comit, again, succe) VALUES (");
				strSql.append(jsnObj.getInt("userid")); strSql.append(", ");
				strSql.append(jsnObj.getInt("taskid")); strSql.append(", ");
				strSql.append(jsnObj.getInt("commid")); strSql.append(", ");
				strSql.append("?"); strSql.append(", ");
				strSql.append(jsnObj.getInt("ndate")); strSql.append(", ");
				strSql.append(jsnObj.getInt("comit")); strSql.append(", ");
				strSql.append(jsnObj.getInt("again")); strSql.append(", ");
				strSql.append(jsnObj.getInt("succe")); strSql.append(")");
				// Same statement as saveCommRecord with content as the only bound value; a later
				// element with the same userid, taskid and commid replaces an earlier one within
				// the batch.
				dbConnnect.execSQL(strSql.toString(), new Object[] { jsnObj.getString("content") });				
			}
			
			// 批量事务提交
			dbConnnect.execSQL("COMMIT;");
		}
		catch(Exception exc) {
			Log.e(TAG, "saveCommRecordBatch fail!" + exc.getMessage());
			// Discards every row written since BEGIN; the method still returns 0.
			rollbackBatch();
		}		
		
		return nResult;
	}	
	
	/**
	 * 查询评论纪录。<br>
	 * 	@param nUserId - 用户id<br>
	 *  @param nTaskId - 任务id<br>
	 *  
	 * @return jsnArr - 评论纪录列表<br>
	 *                 [0]数组成员<br>
	 *    	             .userid - 用户id；<br>
	 *    	             .taskid - 任务id；<br>
	 *                   .commid - 评论id；<br>
	 *                   .content - 评论内容；<br>
	 *                   .ndate - 新建时间对应的秒数；<br>										
     *                   .comit - 是否提交，非零代表已提交服务器，0代表尚未提交；<br>
                         .again - 是否重新评论，1代表需要重新评论；<br>
                         .succe - 评论是否成功，1代表成功，0代表失败。<br>  
	 *                 
	 *           1-success；<br> 
	 *           -1-fail；<br>
	 *           
	 */
	public int readCommRecord(int nUserId, int nTaskId, JSONArray jsnArr) {
		// Starts at -1 and becomes 1 on the first row, so -1 covers both no matching rows and an
		// exception.
		int nResult = -1;
		
		try {
			// 读取评论纪录表
			String[] columns = new String[] { "userid", "taskid", "commid", "content", "newdate", "comit", "again", "succe" };
		    String[] args = new String[]{ Integer.toString(nUserId), Integer.toString(nTaskId) };	    

	        // Returns every comment of this user on this task; orderBy is null, so the row order
	        // is not specified.
	        Cursor crsr = dbConnnect.query("commrecord", columns, "userid=? AND taskid=?", args, null, null, null, null);
	        // Each row becomes a new object appended to the caller's array, and entries already in
	        // that array stay. Column newdate is put under the key ndate, the same key
	        // saveCommRecord reads.
	        while (crsr.moveToNext()) {
	        	JSONObject jsnObj = new JSONObject();
	        	jsnObj.put("userid", crsr.getInt(crsr.getColumnIndex("userid")));
	        	jsnObj.put("taskid", crsr.getInt(crsr.getColumnIndex("taskid")));
	        	jsnObj.put("commid", crsr.getInt(crsr.getColumnIndex("commid")));
	        	jsnObj.put("content", crsr.getString(crsr.getColumnIndex("content")));
	        	jsnObj.put("ndate", crsr.getInt(crsr.getColumnIndex("newdate")));
	        	jsnObj.put("comit", crsr.getInt(crsr.getColumnIndex("comit")));
	        	jsnObj.put("again", crsr.getInt(crsr.getColumnIndex("again")));
	        	jsnObj.put("succe", crsr.getInt(crsr.getColumnIndex("succe")));
	        	
	        	jsnArr.put(jsnObj);
	        	
	        	nResult = 1;
	        }
	        
	        if (null != crsr) {
	        	crsr.close();	
	        }
		}
		catch(Exception exc) {
			Log.e(TAG, "readCommRecord fail!" + exc.getMessage());
		}		
		
		return nResult;
	}

	/**
	 * 通过评论id查询评论纪录。<br>
	 * 	@param nUserId - 用户id<br>
	 *  @param nCommId - 评论id<br>
	 *  
	 *  @return jsnObj - 评论纪录<br>
	 *    	            .userid - 用户id；<br>
	 *    	            .taskid - 任务id；<br>
	 *                  .commid - 评论id；<br>
	 *                  .content - 评论内容；<br>
	 *                  .ndate - 新建时间对应的秒数；<br>										
     *                  .comit - 是否提交，非零代表已提交服务器，0代表尚未提交；<br>
                        .again - 是否重新评论，1代表需要重新评论；<br>
                        .succe - 评论是否成功，1代表成功，0代表失败。<br>  
	 *                 
	 *           1-success；<br> 
	 *           -1-fail；<br>
	 *           
	 */
	public int readCommRcdOne(int nUserId, int nCommId, JSONObject jsnObj) {
		// 1 when a row was copied, -1 when none matched or the query threw.
		int nResult = -1;
		
		try {
			// 读取评论纪录表
			String[] columns = new String[] { "userid", "taskid", "commid", "content", "newdate", "comit", "again", "succe" };
		    String[] args = new String[]{ Integer.toString(nUserId), Integer.toString(nCommId) };	    

	        // taskid is not part of the filter, so when this comment id exists under several tasks
	        // for the user, only the first row the cursor yields is copied.
	        Cursor crsr = dbConnnect.query("commrecord", columns, "userid=? AND commid=?", args, null, null, null, null);
	        // Values are put into the caller's object, replacing any keys of the same name it
	        // already held.
	        if (crsr.moveToNext()) {
	        	jsnObj.put("userid", crsr.getInt(crsr.getColumnIndex("userid")));
	        	jsnObj.put("taskid", crsr.getInt(crsr.getColumnIndex("taskid")));
	        	jsnObj.put("commid", crsr.getInt(crsr.getColumnIndex("commid")));
	        	jsnObj.put("content", crsr.getString(crsr.getColumnIndex("content")));
	        	jsnObj.put("ndate", crsr.getInt(crsr.getColumnIndex("newdate")));
	        	jsnObj.put("comit", crsr.getInt(crsr.getColumnIndex("comit")));
	        	jsnObj.put("again", crsr.getInt(crsr.getColumnIndex("again")));
	        	jsnObj.put("succe", crsr.getInt(crsr.getColumnIndex("succe")));
	        	
	        	nResult = 1;
	        }
	        
	        if (null != crsr) {
	        	crsr.close();	
	        }
		}
		catch(Exception exc) {
			Log.e(TAG, "readCommRcdOne fail!" + exc.getMessage());
		}		
		
		return nResult;
	}
	
	/**
	 * 删除评论纪录。<br>
	 * 	@param nUserId - 用户id<br>
	 *  @param nTaskId - 任务id<br>
	 *  @param nCommId - 评论id<br>
	 *  
	 * @return 0<br>
	 */
	public int deleCommRecord(int nUserId, int nTaskId, int nCommId) {
		// Always 0; deleting a triple that has no row changes nothing and raises no error.
		int nResult = 0;
		try {
			// 删除指定的评论纪录
			String strSql = "DELETE FROM commrecord WHERE userid=" + nUserId + " AND taskid=" + nTaskId + " AND commid=" + nCommId;
			dbConnnect.execSQL(strSql);		
		}
		catch(Exception exc) {
			Log.e(TAG, "deleCommRecord fail!" + exc.getMessage());
		}		
		
		return nResult;
	}
	
	/**
	 * 保存任务纪录。<br>
	 * 	@param nTaskId  - 任务id<br>
	 *    	@param strTitle - 任务标题<br>
	 *   
	 * @return 0<br>
	 */
	public int saveTaskRecord(int nTaskId, String strTitle) {
		// Always 0; failures are only logged.
		int nResult = 0;
		try {
			// 更新任务纪录表，如果已经存在则覆盖，不存在则新建
			String strSql = "REPLACE INTO taskrecord (taskid, title) VALUES " +
					"(" + nTaskId + ", ?)";
			// The title is bound; REPLACE on taskid overwrites the title of a task saved before.
			dbConnnect.execSQL(strSql, new Object[] { strTitle });
		}
		catch(Exception exc) {
			Log.e(TAG, "saveTaskRecord fail!" + exc.getMessage());
		}		
		
		return nResult;
	}	
	
	/**
	 * 查询任务纪录。<br>
	 * 	@param nTaskId - 任务id<br>
	 * 
	 * @return strTitle - 当前任务的标题<br>
	 */
	public String readTaskRecord(int nTaskId) {
		// An empty string comes back both when no row exists and when the query fails.
		String strTitle = "";
		
		try {
			// 读取任务纪录表
			String[] columns = new String[] { "taskid", "title" };
		    String[] args = new String[] { Integer.toString(nTaskId) };

	        Cursor crsr = dbConnnect.query("taskrecord", columns, "taskid=?", args, null, null, null, null);
	        // taskid is the primary key, so the loop runs at most once.
	        while (crsr.moveToNext()) {
	        	strTitle = crsr.getString(crsr.getColumnIndex("title"));
	        }
	        
	        if (null != crsr) {
	        	crsr.close();	
	        }
		}
		catch(Exception exc) {
			Log.e(TAG, "readTaskRecord fail!" + exc.getMessage());
		}		
		
		return strTitle;
	}

	/**
	 * 保存快速提示语记录，尚未实现。<br>
	 * 	@param nKeyId   - 提示语录id<br>
	 *    	@param strWords - 提示语录内容<br>
	 *   
	 * @return 0<br>
	 */
	public int saveQuickWords(int nKeyId, String strWords) {
		int nResult = 0;
		
		return nResult;
	}

	/**
	 * 查询快速提示语记录，尚未实现。<br>
	 * 	@param nKeyId - 提示语录id<br>
	 *   
	 * @return 空字符串<br>
	 */
	public String readQuickWords(int nKeyId) {
		String strWords = "";
		
		return strWords;
	}
	
	/**
	 * 保存认领被拉黑。<br>
	 * 	@param nUserId - 用户id<br>
	 *  @param nTaskId - 任务id<br>
	 *  @param nTsUsId - 拉黑用户id<br>
	 *  @param nBkDate - 拉黑时间对应的秒数<br>
	 * 
	 * @return 0<br>
	 */
	public int saveBlackTask(int nUserId, int nTaskId, int nTsUsId, int nBkDate) {
		// Always 0; the REPLACE keeps one block per user and task, replacing its publisher and
		// date.
		int nResult = 0;
		try {
			// 更新拉黑纪录表，如果已经存在则覆盖，不存在则新建
			String strSql = "REPLACE INTO blacktask (userid, taskid, tsusid, bkdate) VALUES " +
					"(" + nUserId + ", " + nTaskId + ", " + nTsUsId + ", " + nBkDate + ")";
			// All four values are ints written into the statement text, so no bound arguments are
			// needed.
			dbConnnect.execSQL(strSql);
		}
		catch(Exception exc) {
			Log.e(TAG, "saveBlackTask fail!" + exc.getMessage());
		}		
		
		return nResult;	
	}	
	
	/**
	 * 查询是否被拉黑。<br>
	 * 	@param nUserId - 用户id<br>
	 *  @param nTsUsId - 拉黑用户id<br>
	 *  
	 * @return bResult - 是否被拉黑<br>
	 *                  true - 被拉黑；<br>
	 *                  false - 未被拉黑；<br>
	 */
	public boolean isBlackTask(int nUserId, int nTsUsId) {
		// false is returned when no row exists, when the newest block is older than seven days, or
		// when the query throws.
		boolean bResult = false;
		
		try {
			// 读取拉黑纪录表
			String[] columns = new String[] { "userid", "taskid", "tsusid", "bkdate" };
		    String[] args = new String[]{ Integer.toString(nUserId), Integer.toString(nTsUsId) };	    

	        // Matches any task of this user blocked by nTsUsId. Rows come newest block first, and
	        // only that first row is checked.
	        Cursor crsr = dbConnnect.query("blacktask", columns, "userid=? AND tsusid=?", args, null, null, "bkdate DESC", null);
	        if (crsr.moveToNext()) {
	        	int nBkDate = crsr.getInt(crsr.getColumnIndex("bkdate"));
	        	// 604800 is 7 × 86400 seconds. With bkdate 1000000 the user counts as blocked
	        	// while the current second is at most 1604800 and free from 1604801 on; exactly
	        	// seven days later still counts as blocked.
	        	if ( nBkDate + 604800 < System.currentTimeMillis()/1000) {
	        		// 超过7天期限则未被拉黑
	        		bResult = false;
	        		
		        }
		        else {
		        	bResult = true;
		        }
	        }
	        
	        if (null != crsr) {
	        	crsr.close();	
	        }
		}
		catch(Exception exc) {
			Log.e(TAG, "isBlackTask fail!" + exc.getMessage());
		}		
		
		return bResult;		
	}
	
	/**
	 * 保存微信投票纪录。<br>
	 * 	@param jsnObj - 相关数据<br>
	 *    	            .userid - 用户id，不能为null；<br>
	 *    	            .taskid - 任务id，不能为null；<br>
	 *                  .voteid - 投票操作id，不能为null；<br>
	 *                  .wixiacco - 微信登陆账号，不能为null；<br>
	 *                  .ndate - 新建时间对应的秒数，不能为null；<br>										
     *                  .comit - 是否提交，非零代表已提交服务器，0代表尚未提交；<br>
                        .again - 是否重新评论，1代表需要重新评论；<br>
                        .succe - 评论是否成功，1代表成功，0代表失败。<br>  
	 * 
	 * @return 0
	 */
	public int saveWeixinVote(JSONObject jsnObj) {
		// Same pattern as saveCommRecord, with wixiacco bound instead of content; all eight keys
		// are required and the result is always 0.
		int nResult = 0;
		
		try {
			int nUserId = jsnObj.getInt("userid");
			int nTaskId = jsnObj.getInt("taskid");
			int nVoteId = jsnObj.getInt("voteid");
			String strWixiAcco = jsnObj.getString("wixiacco");
			int nNDate = jsnObj.getInt("ndate");
			int nComit = jsnObj.getInt("comit");
			int nAgain = jsnObj.getInt("again");
			int nSucce = jsnObj.getInt("succe");
			
			// 更新微信投票纪录表，如果已经存在则覆盖，不存在则新建
			String strSql = "REPLACE INTO weixinvote (userid, taskid, voteid, wixiacco, newdate, comit, again, succe) VALUES " +
					"(" + nUserId + ", " + nTaskId + ", " + nVoteId + ", ?, " + nNDate + ", " + nComit + ", " + nAgain + ", " + nSucce + ")";
			// REPLACE on userid, taskid and voteid overwrites a vote saved before with the same
			// three ids.
			dbConnnect.execSQL(strSql, new Object[] { strWixiAcco });
		}
		catch(Exception exc) {
			Log.e(TAG, "saveWeixinVote fail!" + exc.getMessage());
		}		
		
		return nResult;
	}
	
	/**
	 * 批量保存微信投票纪录。<br>
	 * 	@param jsnArr - 相关数据<br>
	 *               [0]数组成员<br>
	 *    	            .userid - 用户id，不能为null；<br>
	 *    	            .taskid - 任务id，不能为null；<br>
	 *                  .voteid - 投票操作id，不能为null；<br>
	 *                  .wixiacco - 微信登陆账号，不能为null；<br>
	 *                  .ndate - 新建时间对应的秒数，不能为null；<br>										
     *                  .comit - 是否提交，非零代表已提交服务器，0代表尚未提交；<br>
                        .again - 是否重新评论，1代表需要重新评论；<br>
                        .succe - 评论是否成功，1代表成功，0代表失败。<br>  
	 * 
	 * @return 0
	 */	
	public int saveWeixinVoteBatch(JSONArray jsnArr) {
		int nResult = 0;
		
		// BEGIN makes the loop one transaction; an empty array commits nothing, and a failure in
		// any element leads to the rollback in the catch block.
		try {
			// 批量事务启动
			dbConnnect.execSQL("BEGIN;");
			
			StringBuilder strSql = new StringBuilder();
			// A missing key in any element throws and rolls back the whole batch, including
			// elements already written in this call.
			for (int i=0; i<jsnArr.length(); i++ ) {
				JSONObject jsnObj = jsnArr.getJSONObject(i);
				
				// 更新微信投票纪录表，如果已经存在则覆盖，不存在则新建
				strSql.setLength(0);
				strSql.append("REPLACE INTO weixinvote (userid, taskid, voteid, wixiacco, newdate, comit, again, succe) VALUES (");
				strSql.append(jsnObj.getInt("userid")); strSql.append(", ");
				strSql.append(jsnObj.getInt("taskid")); strSql.append(", ");
				strSql.append(jsnObj.getInt("voteid")); strSql.append(", ");
				strSql.append("?"); strSql.append(", ");
				strSql.append(jsnObj.getInt("ndate")); strSql.append(", ");
				strSql.append(jsnObj.getInt("comit")); strSql.append(", ");
				strSql.append(jsnObj.getInt("again")); strSql.append(", ");
				strSql.append(jsnObj.getInt("succe")); strSql.append(")");
				// wixiacco is bound; a later element with the same three ids replaces an earlier
				// one within the batch.
				dbConnnect.execSQL(strSql.toString(), new Object[] { jsnObj.getString("wixiacco") });				
			}
			
			// 批量事务提交
			dbConnnect.execSQL("COMMIT;");
		}
		catch(Exception exc) {
			Log.e(TAG, "saveWeixinVoteBatch fail!" + exc.getMessage());
			// Discards every row written since BEGIN; the result is still 0.
			rollbackBatch();
		}		
		
		return nResult;
	}
	
	/**
	 * 查询微信投票纪录。<br>
	 * 	@param nUserId - 用户id<br>
	 *  @param nTaskId - 任务id<br>
	 *  
	 * @return jsnArr - 投票纪录列表<br>
	 *                 [0]数组成员<br>
	 *    	             .userid - 用户id；<br>
	 *    	             .taskid - 任务id；<br>
	 *                   .voteid - 投票操作id；<br>
	 *                   .wixiacco - 微信支付买票/购买账号；<br>
	 *                   .ndate - 新建时间对应的秒数；<br>										
     *                   .comit - 是否提交，非零代表已提交服务器，0代表尚未提交；<br>
                         .again - 是否重新评论，1代表需要重新评论；<br>
                         .succe - 评论是否成功，1代表成功，0代表失败。<br>  
	 *                 
	 *           1-success；<br> 
	 *           -1-fail；<br>
	 *           
	 */
	public int readWeixinVote(int nUserId, int nTaskId, JSONArray jsnArr) {
		// 1 once at least one row is appended, -1 for no rows or an exception.
		int nResult = -1;
		
		try {
			// 读取微信投票纪录表
			String[] columns = new String[] { "userid", "taskid", "voteid", "wixiacco", "newdate", "comit", "again", "succe" };
		    String[] args = new String[]{ Integer.toString(nUserId), Integer.toString(nTaskId) };	    

	        // All votes of this user on this task, in unspecified order; newdate is put under the
	        // key ndate below.
	        Cursor crsr = dbConnnect.query("weixinvote", columns, "userid=? AND taskid=?", args, null, null, null, null);
	        while (crsr.moveToNext()) {
	        	JSONObject jsnObj = new JSONObject();
	        	jsnObj.put("userid", crsr.getInt(crsr.getColumnIndex("userid")));
	        	jsnObj.put("taskid", crsr.getInt(crsr.getColumnIndex("taskid")));
	        	jsnObj.put("voteid", crsr.getInt(crsr.getColumnIndex("voteid")));
	        	jsnObj.put("wixiacco", crsr.getString(crsr.getColumnIndex("wixiacco")));
	        	jsnObj.put("ndate", crsr.getInt(crsr.getColumnIndex("newdate")));
	        	jsnObj.put("comit", crsr.getInt(crsr.getColumnIndex("comit")));
	        	jsnObj.put("again", crsr.getInt(crsr.getColumnIndex("again")));
	        	jsnObj.put("succe", crsr.getInt(crsr.getColumnIndex("succe")));
	        	
	        	jsnArr.put(jsnObj);
	        	
	        	nResult = 1;
	        }
	        
	        if (null != crsr) {
	        	crsr.close();	
	        }
		}
		catch(Exception exc) {
			Log.e(TAG, "readWeixinVote fail!" + exc.getMessage());
		}		
		
		return nResult;
	}
	
	/**
	 * 通过投票id查询微信投票纪录。<br>
	 * 	@param nUserId - 用户id<br>
	 *  @param nVoteId - 投票id<br>
	 *  
	 *  @return jsnObj - 投票纪录<br>
	 *    	            .userid - 用户id；<br>
	 *    	            .taskid - 任务id；<br>
	 *                  .voteid - 投票操作id；<br>
	 *                  .wixiacco - 微信支付买票/购买账号；<br>
	 *                  .ndate - 新建时间对应的秒数；<br>										
     *                  .comit - 是否提交，非零代表已提交服务器，0代表尚未提交；<br>
                        .again - 是否重新评论，1代表需要重新评论；<br>
                        .succe - 评论是否成功，1代表成功，0代表失败。<br>  
	 *                 
	 *           1-success；<br> 
	 *           -1-fail；<br>
	 *           
	 */
	public int readWeixinVoteOne(int nUserId, int nVoteId, JSONObject jsnObj) {
		// 1 when a row was copied into the caller's object, otherwise -1.
		int nResult = -1;
		
		try {
			// 读取微信投票纪录表
			String[] columns = new String[] { "userid", "taskid", "voteid", "wixiacco", "newdate", "comit", "again", "succe" };
		    String[] args = new String[]{ Integer.toString(nUserId), Integer.toString(nVoteId) };	    

	        // taskid is not filtered, so when the vote id repeats across tasks for this user, only
	        // the first row the cursor yields is copied.
	        Cursor crsr = dbConnnect.query("weixinvote", columns, "userid=? AND voteid=?", args, null, null, null, null);
	        if (crsr.moveToNext()) {
	        	jsnObj.put("userid", crsr.getInt(crsr.getColumnIndex("userid")));
	        	jsnObj.put("taskid", crsr.getInt(crsr.getColumnIndex("taskid")));
	        	jsnObj.put("voteid", crsr.getInt(crsr.getColumnIndex("voteid")));
	        	jsnObj.put("wixiacco", crsr.getString(crsr.getColumnIndex("wixiacco")));
	        	jsnObj.put("ndate", crsr.getInt(crsr.getColumnIndex("newdate")));
	        	jsnObj.put("comit", crsr.getInt(crsr.getColumnIndex("comit")));
	        	jsnObj.put("again", crsr.getInt(crsr.getColumnIndex("again")));
	        	jsnObj.put("succe", crsr.getInt(crsr.getColumnIndex("succe")));
	        	
	        	nResult = 1;
	        }
	        
	        if (null != crsr) {
	        	crsr.close();	
	        }
		}
		catch(Exception exc) {
			Log.e(TAG, "readWeixinVoteOne fail!" + exc.getMessage());
		}		
		
		return nResult;
	}	
	
	/**
	 * 删除微信投票纪录。<br>
	 * 	@param nUserId - 用户id<br>
	 *  @param nTaskId - 任务id<br>
	 *  @param nVoteId - 投票id<br>
	 *  
	 * @return 0<br>
	 */
	public int deleWeixinVote(int nUserId, int nTaskId, int nVoteId) {
		// Always 0; a missing row is not an error.
		int nResult = 0;
		try {
			// 删除指定的微信投票纪录
			String strSql = "DELETE FROM weixinvote WHERE userid=" + nUserId + " AND taskid=" + nTaskId + " AND voteid=" + nVoteId;
			dbConnnect.execSQL(strSql);		
		}
		catch(Exception exc) {
			Log.e(TAG, "deleWeixinVote fail!" + exc.getMessage());
		}		
		
		return nResult;
	}
	
	/**
	 * 判断针对当前任务是否可以进行下一次投票。<br>
	 * 	@param nTaskId - 任务id<br>
	 * 	@param strWixiAcco - 买/卖的微信账号<br>
	 * 	@param nInterval - 时间间隔<br>
	 *                         1-10分钟；<br>
	 *                         2-30分钟；<br>
	 *                         3-1小时；<br>
	 *                         4-6小时；<br> 
	 *                         5-12小时；<br>
	 *                         6-24小时；<br>
	 *                         7-48小时；<br> 		     
	 *                         其他-投过票即不可再投。<br> 		     
	 * @return nResult - 是否可以投票<br>
	 *           0 - 可以投票；<br>
	 *           1 - 不可以投票；<br>
	 */
	public int isVoteWeixin(int nTaskId, String strWixiAcco, int nInterval) {
		// Defaults to 0, so an account with no vote on this task, and a query failure, both report
		// that voting is allowed.
		int nResult = 0;
		
		try {
			// Only the latest vote of this account on this task matters; LIMIT 1 keeps the loop
			// below to at most one pass. The account is bound while the task id is written into
			// the text.
			String strSql = "SELECT newdate FROM weixinvote WHERE taskid=" + nTaskId + " AND wixiacco=? ORDER BY newdate DESC LIMIT 1";
			Cursor crsr = dbConnnect.rawQuery(strSql, new String[] { strWixiAcco });
			while (crsr.moveToNext() ) {
				// newdate holds seconds; multiplying by 1000L gives a long millisecond value to
				// compare with currentTimeMillis, e.g. 1700000000 becomes 1700000000000.
				long lVoteTime = crsr.getInt(crsr.getColumnIndex("newdate")) * 1000L;
				
				// Each case adds a fixed wait: 1→600 s, 2→1800 s, 3→3600 s, 4→21600 s, 5→43200 s,
				// 6→86400 s, 7→172800 s. Products such as 172800 * 1000 are computed in int and
				// still fit below 2147483647, then widen when added to lVoteTime.
				switch( nInterval ) {
				case 1: {
					// Example for case 1: a vote at 1700000000000 ms blocks voting while the clock
					// is below 1700000600000 ms; at that instant or later the result stays 0.
					if (lVoteTime + 600 * 1000 > System.currentTimeMillis()) {
						nResult = 1;
					}
				}
				break;
				
				case 2: {
					if (lVoteTime + 1800 * 1000 > System.currentTimeMillis()) {
						nResult = 1;
					}
				}
				break;
				
				case 3: {
					if (lVoteTime + 3600 * 1000 > System.currentTimeMillis()) {
						nResult = 1;
					}
				}
				break;
				
				case 4: {
					if (lVoteTime + 21600 * 1000 > System.currentTimeMillis()) {
						nResult = 1;
					}
				}
				break;
				
				case 5: {
					if (lVoteTime + 43200 * 1000 > System.currentTimeMillis()) {
						nResult = 1;
					}
				}
				break;
				
				case 6: {
					if (lVoteTime + 86400 * 1000 > System.currentTimeMillis()) {
						nResult = 1;
					}
				}
				break;
				
				case 7: {
					if (lVoteTime + 172800 * 1000 > System.currentTimeMillis()) {
						nResult = 1;
					}
				}
				break;
				
				// Any nInterval outside 1 to 7 blocks as soon as one vote exists, however long ago
				// it was cast.
				default: {
					nResult = 1;
				}
				break;
				}
			}
			if ( null != crsr) {
				crsr.close();
			}
		}
		catch(Exception exc) {
			Log.e(TAG, "isVoteWeixin fail!" + exc.getMessage());
		}
		
		return nResult;
	}
	
	
	/**
	 * 获取上次投票的时间。<br>
	 * 	@param nTaskId - 任务id<br>
	 * 	@param strWixiAcco - 买/卖的微信账号<br>
	 * @return lResult - 上次投票的时间（毫秒数），无记录时为-1<br>
	 */
	public long getTimeWeixin(int nTaskId, String strWixiAcco) {
		// -1 when the account has no vote on the task or the query fails; otherwise the latest
		// newdate in milliseconds.
		long lResult = -1;
		
		try {
			String strSql = "SELECT newdate FROM weixinvote WHERE taskid=" + nTaskId + " AND wixiacco=? ORDER BY newdate DESC LIMIT 1";
			Cursor crsr = dbConnnect.rawQuery(strSql, new String[] { strWixiAcco });
			while (crsr.moveToNext() ) {
				// getLong makes the product long, so a seconds value such as 1700000000 becomes
				// 1700000000000 without int overflow.
				lResult = crsr.getLong(crsr.getColumnIndex("newdate")) * 1000;
			}
			if ( null != crsr) {
				crsr.close();
			}
		}
		catch(Exception exc) {
			Log.e(TAG, "getTimeWeixin fail!" + exc.getMessage());
		}
		
		return lResult;
	}
	
	/**
	 * 保存/更新微信投票任务纪录,若已存在则覆盖记录。<br>
	 * 	@param nTaskId - 任务id<br>
	 * 	@param strTitle - 任务标题<br>
	 * 	@param strAddress - 候选人网址<br>
	 * 	@param lVoteTime - 投票时间<br>
	 * 	
	 *  @return 0</br>
	 */
	public int saveWeixinTask(int nTaskId, String strTitle, String strAddress, long lVoteTime) {
		// Always 0; failures are only logged.
		int nResult = 0;
		
		try {
			// 更新微信投票任务纪录表，如果已经存在则覆盖，不存在则新建
			String strSql = "REPLACE INTO weixintask (taskid, title, address, votetime) VALUES " +
							"(" + nTaskId + ", ?, ?, " + lVoteTime + ")";
			// Title and address are bound; lVoteTime goes into the text as given, and
			// readWeixinTask multiplies the stored value by 1000 when reading it.
			dbConnnect.execSQL(strSql, new Object[] { strTitle, strAddress });	
		}
		catch(Exception exc) {
			Log.e(TAG, "saveWeixinTask fail!" + exc.getMessage());
		}		
		
		return nResult;
	}
	
	/**
	 * 查询微信投票任务纪录。<br>
	 * 	@param nTaskId - 任务id<br>
	 * 
	 * @return jsnObj - 任务数据<br>
	 *                  .taskid - 任务id<br>
	 *                  .title - 任务标题<br>
	 *                  .address - 微信候选人网址<br>
	 *                  .votetime - 投票时间（毫秒数）<br>
	 *           
	 */
	public JSONObject readWeixinTask(int nTaskId) {
		// An empty object is returned when the task has no row or the query fails, so a missing
		// taskid key marks both cases.
		JSONObject ojb =new JSONObject(); 
		
		try {
			// 读取任务纪录表
			String[] columns = new String[] { "taskid", "title", "address", "votetime" };
		    String[] args = new String[]{ Integer.toString(nTaskId) };
	        Cursor crsr = dbConnnect.query("weixintask", columns, "taskid=?", args, null, null, null, null);
	        while (crsr.moveToNext()) {
	        	ojb.put("taskid", crsr.getInt(crsr.getColumnIndex("taskid")));
	        	ojb.put("title", crsr.getString(crsr.getColumnIndex("title")));
	        	ojb.put("address", crsr.getString(crsr.getColumnIndex("address")));
	        	// votetime is read as int seconds and scaled to milliseconds in long: 1700000000
	        	// becomes 1700000000000.
	        	ojb.put("votetime", crsr.getInt(crsr.getColumnIndex("votetime"))* 1000L);
        		
	        }
	        if (null != crsr) {
	        	crsr.close();	
	        }
		}
		catch(Exception exc) {
			Log.e(TAG, "readWeixinTask fail!" + exc.getMessage());
		}		
		
		return ojb;
	}
	
	/**
	 * 查询微信账号在指定时间段内给该网址投票的次数。<br>
	 * 	@param strWixiAcco - 买票方微信账号<br>
	 * 	@param strAddress - 被投票人网址<br>
	 *  @param lBegTime - 开始时间<br>
	 *  @param lEndTime - 结束时间<br>
	 * 
	 * @return nResult - 投票次数<br>
	 */
	public int readWeixinVoteMax(String strWixiAcco, String strAddress, long lBegTime, long lEndTime) {
		// Counts joined vote rows of this account whose task address contains strAddress and whose
		// task votetime lies in the inclusive range; 0 on no match or failure.
		int nResult = 0;
		
		try {
			// 联合查询微信投票纪录表与微信任务纪录表
			String[] args = new String[] {strWixiAcco, "%" + strAddress + "%", Long.toString(lBegTime), Long.toString(lEndTime)};
			StringBuilder strSqlBuff = new StringBuilder();	    
			// Written as a LEFT JOIN, but the WHERE conditions on WXT columns drop votes whose
			// task row is missing, since NULL satisfies none of them.
			strSqlBuff.append("SELECT * FROM weixinvote AS WXV LEFT JOIN weixintask AS WXT ON");
			strSqlBuff.append(" WXV.taskid=WXT.taskid WHERE WXV.wixiacco=? AND WXT.address");
			strSqlBuff.append(" LIKE ? AND WXT.votetime>=? AND WXT.votetime<=?");
	        Cursor crsr = dbConnnect.rawQuery(strSqlBuff.toString(), args);
	        // The count is taken by stepping through every joined row rather than with COUNT(*);
	        // each vote paired with its task adds one.
	        while (crsr.moveToNext()) {
	        	nResult++;
	        }
	        
	        if (null != crsr) {
	        	crsr.close();	
	        }
		}
		catch(Exception exc) {
			Log.e(TAG, "readWeixinVoteMax fail!" + exc.getMessage());
		}		
		
		return nResult;
	}
	
	/**
	 * 保存认领被拉黑。<br>
	 * 	@param nUserId - 用户id<br>
	 *  @param nTaskId - 任务id<br>
	 *  @param nTsUsId - 拉黑用户id<br>
	 *  @param nBkDate - 拉黑时间对应的秒数<br>
	 * 
	 * @return 0<br>
	 */
	public int saveBlackWeixin(int nUserId, int nTaskId, int nTsUsId, int nBkDate) {
		// Same as saveBlackTask but on blackwixi: one row per user and task, and the result is
		// always 0.
		int nResult = 0;
		try {
			// 更新认领被拉纪录表，如果已经存在则覆盖，不存在新建。
			String strSql = "REPLACE INTO blackwixi (userid, taskid, tsusid, bkdate) VALUES (" + nUserId + ", " + nTaskId + ", " + nTsUsId + ", " + nBkDate + ")";
			dbConnnect.execSQL(strSql);
		}
		catch(Exception exc) {
			Log.e(TAG, "saveBlackWeixin fail!" + exc.getMessage());
		}		
		
		return nResult;	
	}
	
	/**
	 * 查询是否被拉黑。<br>
	 * 	@param nUserId - 用户id<br>
	 *  @param nTsUsId - 拉黑用户id<br>
	 *  
	 * @return bResult - 是否被拉黑<br>
	 *                  true - 被拉黑；<br>
	 *                  false - 未被拉黑；<br>
	 */
	public boolean isBlackWeixin(int nUserId, int nTsUsId) {
		boolean bResult = false;
		
		try {
			String[] columns = new String[] { "userid", "taskid", "tsusid", "bkdate" };
		    String[] args = new String[]{ Integer.toString(nUserId), Integer.toString(nTsUsId) };	    

	        // Newest block first, and only that first row is tested, so an older, still recent
	        // block on another task by the same publisher does not change the result.
	        Cursor crsr = dbConnnect.query("blackwixi", columns, "userid=? AND tsusid=?", args, null, null, "bkdate DESC", null);
	        if (crsr.moveToNext()) {
	        	int nBkDate = crsr.getInt(crsr.getColumnIndex("bkdate"));
	        	// Same seven-day rule as isBlackTask: bkdate plus 604800 seconds must be below the
	        	// current second for the block to have expired.
	        	if ( nBkDate + 604800 < System.currentTimeMillis()/1000) {
	        		// 超过7天期限则未被拉黑
	        		bResult = false;
	        		
		        }
		        else {
		        	bResult = true;
		        }
	        }	        
	        if (null != crsr) {
	        	crsr.close();	
	        }
		}
		catch(Exception exc) {
			Log.e(TAG, "isBlackWeixin fail!" + exc.getMessage());
		}		
		
		return bResult;		
	}
	
	/**
	 * 保存用户登陆记录。<br>
	 * 	@param nUserId - 用户id<br>
	 *  @param strAccount - 用户账号<br>
	 *  @param lLogDate - 登陆日期 <br>
	 *  
	 * @return 0<br>
	 */
	public int saveUserLogin(int nUserId, String strAccount, long lLogDate) {
		// Always 0; one row per user id, overwritten by each save.
		int nResult = 0;
		try {
			// 更新用户登陆纪录表，如果已经存在则覆盖，不存新建。
			String strSql = "REPLACE INTO userlogin (userid, account, logdate) VALUES (" + 
			                nUserId + ", ?, " + lLogDate +
					        ")";
			// The account is bound; lLogDate is written into the text as given.
			dbConnnect.execSQL(strSql.toString(), new Object[] { strAccount });
		}
		catch(Exception exc) {
			Log.e(TAG, "saveUserLogin fail!" + exc.getMessage());
		}		
		
		return nResult;	
	}
	
	/**
	 * 查询用户登陆记录表。<br>
	 * 	@param strAccount - 用户账号，查询结果不包含该账号<br>
	 *  
	 * @return jsnArr - 登陆记录<br>
	 *                 [0]数组成员<br>
	 *    	             .userid - 用户id；<br>
	 *    	             .account - 用户账号；<br>
	 *                   .logdate - 登陆日期；<br>										
	 *           
	 */
	public JSONArray readUserLogin(String strAccount) {
		// An empty array comes back when no other account is stored or the query fails.
		JSONArray jsnArr =new JSONArray(); 
		
		try {
			// 读取用户登陆纪录表
			String[] columns = new String[] { "userid", "account", "logdate" };
		    String[] args = new String[]{ strAccount };
	        // account<>? skips rows for the given account; rows whose account is NULL are skipped
	        // too, since comparing NULL yields no match. An account with no rows leaves every
	        // other row in the result.
	        Cursor crsr = dbConnnect.query("userlogin", columns, "account<>?", args, null, null, null, null);
	        while (crsr.moveToNext()) {
	        	JSONObject jsnObj = new JSONObject();
	        	jsnObj.put("userid", crsr.getInt(crsr.getColumnIndex("userid")));
	        	jsnObj.put("account", crsr.getString(crsr.getColumnIndex("account")));
	        	jsnObj.put("logdate", crsr.getInt(crsr.getColumnIndex("logdate")));
	        	jsnArr.put(jsnObj);
	        }
	        
	        if (null != crsr) {
	        	crsr.close();	
	        }
		}
		catch(Exception exc) {
			Log.e(TAG, "readUserLogin fail!" + exc.getMessage());
		}		
		
		return jsnArr;
	}	
	
	
	/**
	 * 保存用户手机号码。<br>
	 * 	@param nUserId - 用户id<br>
	 *  @param strPhone - 手机号码<br>
	 *  @param nSType - 短信发送状态 <br>
	 *  // 0-未发送邀请短信; 1-发送成功; 2-发送失败; 3-对方拒绝接收; 4-对方账户出现问题;<br>
	 *  // 5-短信内容被改; 6-临时网络故障; 7-不能多次发送; 8-数据包错误; 9-账户不存在;<br>
	 *  // 10-用户密码错误; 11-发送速度太快; 12-发送内容不存在; 13-内容null或超长; 14-其它错误;<br>
	 *  // 15-未知结果; 16-当天充值限制; 17-有关键字屏蔽; 18-对方手机关机;<br>
	 *  
	 * @return 0<br>
	 */
	public int saveUserPhone(int nUserId, String strPhone, int nSType) {
		// Always 0; userid is the key, so the number and status of an existing user are replaced.
		int nResult = 0;
		try {
			// 更新用户手机号码表，如果已经存在则覆盖，不存新建。
			String strSql = "REPLACE INTO userphone (userid, phone, stype) VALUES (" + 
			                nUserId + ", ?, " + nSType +
					        ")";
			// The phone text is bound and nSType is written into the statement as an int.
			dbConnnect.execSQL(strSql.toString(), new Object[] { strPhone });
		}
		catch(Exception exc) {
			Log.e(TAG, "saveUserPhone fail!" + exc.getMessage());
		}		
		
		return nResult;	
	}
	
	/**
	 * 批量保存用户手机号码。<br>
	 * 	@param jsnArr - 相关数据<br>
	 *               [0]数组成员<br>
	 *                  .userid - 用户id<br>
	 *                  .phone - 手机号码<br>
	 *                  .stype - 短信发送状态 <br>
	 *  // 0-未发送邀请短信; 1-发送成功; 2-发送失败; 3-对方拒绝接收; 4-对方账户出现问题;<br>
	 *  // 5-短信内容被改; 6-临时网络故障; 7-不能多次发送; 8-数据包错误; 9-账户不存在;<br>
	 *  // 10-用户密码错误; 11-发送速度太快; 12-发送内容不存在; 13-内容null或超长; 14-其它错误;<br>
	 *  // 15-未知结果; 16-当天充值限制; 17-有关键字屏蔽; 18-对方手机关机;<br>
	 *  
	 * @return 0<br>
	 */	
	public int saveUserPhoneBatch(JSONArray jsnArr) {
		// Always 0, whether the batch committed or was rolled back.
		int nResult = 0;
		
		try {
			// 批量事务启动
			dbConnnect.execSQL("BEGIN;");
			
			StringBuilder strSql = new StringBuilder();
			// Every element needs userid, phone and stype; a missing one throws and rolls back all
			// rows written in this call.
			for (int i=0; i<jsnArr.length(); i++ ) {
				JSONObject jsnObj = jsnArr.getJSONObject(i);
				
				// 更新用户手机号码表，如果已经存在则覆盖，不存在则新建
				strSql.setLength(0);
				strSql.append("REPLACE INTO userphone (userid, phone, stype) VALUES (");
				strSql.append(jsnObj.getInt("userid")); strSql.append(", ");
				strSql.append("?");
				strSql.append(", "); strSql.append(jsnObj.getInt("stype")); strSql.append(")");
				// Elements repeating a user id overwrite one another, so the last one in the array
				// is kept after COMMIT.
				dbConnnect.execSQL(strSql.toString(), new Object[] { jsnObj.getString("phone") });				
			}
			
			// 批量事务提交
			dbConnnect.execSQL("COMMIT;");
		}
		catch(Exception exc) {
			Log.e(TAG, "saveUserPhoneBatch fail!" + exc.getMessage());
			// Discards every row written since BEGIN.
			rollbackBatch();
		}		
		
		return nResult;
	}	
	
	/**
	 * 查询用户手机号码。<br>
	 * 	@param nUserId - 用户id<br>
	 *  
	 * @return jsnArr - 手机号码<br>
	 *                 [0]数组成员<br>
	 *    	             .userid - 用户id；<br>
	 *    	             .phone - 手机号码；<br>
	 *    	             .stype - 短信发送状态<br> 										
	 *           
	 */
	public JSONArray readUserPhone(int nUserId) {
		// An empty array when the user has no row or the query fails.
		JSONArray jsnArr =new JSONArray(); 
		
		try {
			// 读取用户手机号码表
			String[] columns = new String[] { "userid", "phone", "stype" };
		    String[] args = new String[]{ Integer.toString(nUserId) };	    

	        // userid is the key, so the array holds at most one entry.
	        Cursor crsr = dbConnnect.query("userphone", columns, "userid=?", args, null, null, null, null);
	        while (crsr.moveToNext()) {
	        	JSONObject jsnObj = new JSONObject();
	        	jsnObj.put("userid", crsr.getInt(crsr.getColumnIndex("userid")));
	        	jsnObj.put("phone", crsr.getString(crsr.getColumnIndex("phone")));
	        	jsnObj.put("stype", crsr.getInt(crsr.getColumnIndex("stype")));
	        	jsnArr.put(jsnObj);
	        }
	        
	        if (null != crsr) {
	        	crsr.close();	
	        }
		}
		catch(Exception exc) {
			Log.e(TAG, "readUserPhone fail!" + exc.getMessage());
		}		
		
		return jsnArr;
	}
	
	
	/**
	 * 保存用户账号信息。<br>
	 * 	@param strAccount - 用户账号<br>
	 *  @param strPassword - 用户密码<br>
	 *  
	 * @return 0<br>
	 */
	public int saveUserInfo(String strAccount, String strPassword) {
		// Always 0; a failure in the DELETE skips the insert as well, since both run in the same
		// try block.
		int nResult = 0;
		try {
			// 保存用户账号信息
			// The table holds a single account, so earlier rows are removed first.
			dbConnnect.execSQL("DELETE FROM userinfo");
			// Without a key on userinfo, REPLACE finds nothing to conflict with and acts as a
			// plain insert, which is why the DELETE above has to run first.
			String strSql = "REPLACE INTO userinfo (account, password) VALUES (" + 
			                "?, ?" +
					        ")";
			dbConnnect.execSQL(strSql.toString(), new Object[] { strAccount, strPassword });
		}
		catch(Exception exc) {
			Log.e(TAG, "saveUserInfo fail!" + exc.getMessage());
		}		
		
		return nResult;	
	}
	
	/**
	 * 查询用户账号信息。<br>
	 * 	
	 *  
	 * @return jsnObj - 用户账号信息<br>
	 *    	             .account - 用户账号；<br>
	 *    	             .password - 密码<br> 										
	 *           
	 */
	public JSONObject readUserInfo() {
		// An empty object comes back when no account was saved or the query fails.
		JSONObject jsnObj = new JSONObject(); 
		
		try {
			// 读取用户账号信息表
			String[] columns = new String[] { "account", "password" };
	        Cursor crsr = dbConnnect.query("userinfo", columns, null, null, null, null, null, null);
	        while (crsr.moveToNext()) {
	        	jsnObj.put("account", crsr.getString(crsr.getColumnIndex("account")));
	        	jsnObj.put("password", crsr.getString(crsr.getColumnIndex("password")));
	        	
	        	// break keeps only the first row; since saveUserInfo clears the table before
	        	// writing, there is at most one anyway.
	        	break;
	        }
	        
	        if (null != crsr) {
	        	crsr.close();	
	        }
		}
		catch(Exception exc) {
			Log.e(TAG, "readUserInfo fail!" + exc.getMessage());
		}		
		
		return jsnObj;
	}	

	/**
	 * 保存系统消息。<br>
	 * 	@param jsnObj - 相关数据<br>
     *    	            .userid - 用户id，不能为null；<br>
     *    	            .type - 消息类型，不能为null；<br>
     *                  .sysdate - 发送消息的时间，不能为null；<br>
     *                  .title - 消息标题，不能为null；<br>
     *                  .message - 消息内容，不能为null；<br>
     *                  .url - 相关url，不能为null。<br>
	 * 
	 * @return 0
	 */
	public int saveSysMessage(JSONObject jsnObj) {
		// Always 0; all six keys are required, and a missing one skips the insert.
		int nResult = 0;
		
		try {
			int nUserId = jsnObj.getInt("userid");
			int nType = jsnObj.getInt("type");
			int nSysDate = jsnObj.getInt("sysdate");
			String strTitle = jsnObj.getString("title");
			String strMessage = jsnObj.getString("message");
			String strUrl = jsnObj.getString("url");
			
			// 插入系统消息，消息id自动递增
			String strSql = "INSERT INTO sysmessage (mesgid, userid, type, sysdate, title, message, url) VALUES " +
					"(null, " + nUserId + ", " + nType + ", " + nSysDate + ", ?, ?, ?)";
			// Passing null for mesgid lets SQLite assign the next id; every call inserts a new
			// row, so saving the same message twice stores it twice.
			dbConnnect.execSQL(strSql, new Object[] { strTitle, strMessage, strUrl });
		}
		catch(Exception exc) {
			Log.e(TAG, "saveSysMessage fail!" + exc.getMessage());
		}		
		
		return nResult;
	}	
	
	/**
	 * 查询系统消息。<br>
	 * 	@param nUserId - 用户id<br>
	 *  @param lBegTime - 开始时间<br>
	 *  @param lEndTime - 结束时间<br>
	 *  
	 *  @return jsnArr - 消息列表<br>
	 *                  [0]数组成员<br>
	 *    	             .mesgid - 消息id；<br>
     *    	             .userid - 用户id；<br>
     *                   .type - 消息类型；<br>
     *                   .sysdate - 发送消息的时间；<br>
     *                   .title - 消息标题；<br>
     *                   .message - 消息内容；<br>
     *                   .url - 相关url。<br>
	 *           
	 */
	public JSONArray readSysMessage(int nUserId, long lBegTime, long lEndTime) {
		// An empty array when nothing matches or the query fails.
		JSONArray jsnArr =new JSONArray(); 
		
		try {
			// 读取系统消息表
			String[] columns = new String[] { "mesgid", "userid", "type", "sysdate", "title", "message", "url" };
		    // Both bounds are inclusive and compared with sysdate in the unit it was saved in.
		    String[] args = new String[]{ Integer.toString(nUserId), Long.toString(lBegTime), Long.toString(lEndTime) };	    

	        // The ORDER BY is carried in the selection text while the orderBy argument is left
	        // null, so it ends the statement; messages come back newest inserted first.
	        Cursor crsr = dbConnnect.query("sysmessage", columns, "userid=? AND sysdate>=? AND sysdate<=? ORDER BY mesgid DESC", args, null, null, null, null);
	        while (crsr.moveToNext()) {
	        	JSONObject jsnObj = new JSONObject();
	        	jsnObj.put("mesgid", crsr.getInt(crsr.getColumnIndex("mesgid")));
	        	jsnObj.put("userid", crsr.getInt(crsr.getColumnIndex("userid")));
	        	jsnObj.put("type", crsr.getInt(crsr.getColumnIndex("type")));
	        	jsnObj.put("sysdate", crsr.getInt(crsr.getColumnIndex("sysdate")));
	        	jsnObj.put("title", crsr.getString(crsr.getColumnIndex("title")));
	        	jsnObj.put("message", crsr.getString(crsr.getColumnIndex("message")));
	        	jsnObj.put("url", crsr.getString(crsr.getColumnIndex("url")));
	        	
	        	jsnArr.put(jsnObj);
	        }
	        
	        if (null != crsr) {
	        	crsr.close();	
	        }
		}
		catch(Exception exc) {
			Log.e(TAG, "readSysMessage fail!" + exc.getMessage());
		}		
		
		return jsnArr;
	}	
	
	/**
	 * 保存/更新针对淘宝店铺投票记录。<br>
	 * 	@param jsnObj - 相关数据<br>
	 *    	            .userid - 用户id，不能为null；<br>
	 *    	            .taskid - 任务id，不能为null；<br>
	 *                  .voteid - 投票操作id，不能为null；<br>
	 *                  .tabaacco - 淘宝会员名；<br>
	 *                  .logist - 物流单号；<br>
	 *                  .addrid - 收件地址编号；<br>
	 *                  .ndate - 提交时间对应的秒数，不能为null；<br>										
     *                  .comit - 是否提交，非零代表已提交服务器，0代表尚未提交；<br>
	 *                  .succe - 是否成功，1代表成功，0代表失败，-1代表未知；<br>
	 *                  .bidall - 消耗积分，缺省为0.0；<br>
	 * 
	 * @return 0
	 */
	public int saveTaobaoVote(JSONObject jsnObj) {
		// Always 0; tabaacco and logist are required even though the other text fields are not
		// bound.
		int nResult = 0;
		
		try {
			// 更新淘宝店铺投票记录表，如果已经存在则覆盖，不存在则新建
			StringBuilder strSql = new StringBuilder();
			// Built with a StringBuilder so bidall can be filled in conditionally below.
			strSql.append("REPLACE INTO taobaovote (userid, taskid, voteid, tabaacco, logist, addrid, newdate, comit, succe, bidall) VALUES ");
			strSql.append("(");
			strSql.append(jsnObj.getInt("userid")); strSql.append(", ");
			strSql.append(jsnObj.getInt("taskid")); strSql.append(", ");
			strSql.append(jsnObj.getInt("voteid")); strSql.append(", ");
			// These two placeholders take tabaacco and logist, in that order, from the argument
			// array passed to execSQL.
			strSql.append("?"); strSql.append(", ");
			strSql.append("?"); strSql.append(", ");
			strSql.append(jsnObj.getInt("addrid")); strSql.append(", ");			
			strSql.append(jsnObj.getInt("ndate")); strSql.append(", ");
			strSql.append(jsnObj.getInt("comit")); strSql.append(", ");
			strSql.append(jsnObj.getInt("succe")); strSql.append(", ");
			
			// bidall is optional here and written as 0.0 when absent; a present value is appended
			// as Java's double text, e.g. 2.5.
			if (jsnObj.has("bidall")) {
				strSql.append(jsnObj.getDouble("bidall"));
				}
			else {
				strSql.append("0.0");
				}
			strSql.append(")");
			// getString throws if tabaacco or logist is missing, and then nothing is written.
			dbConnnect.execSQL(strSql.toString(), new Object[] { jsnObj.getString("tabaacco"), jsnObj.getString("logist") });
		}
		catch(Exception exc) {
			Log.e(TAG, "saveTaobaoVote fail!" + exc.getMessage());
		}		
		
		return nResult;
	}
	
	/**
	 * 批量保存/更新针对淘宝店铺投票记录。<br>
	 * 	@param jsnArr - 相关数据<br>
	 *               [0]数组成员<br>
	 *    	            .userid - 用户id，不能为null；<br>
	 *    	            .taskid - 任务id，不能为null；<br>
	 *                  .voteid - 投票操作id，不能为null；<br>
	 *                  .tabaacco - 淘宝会员名；<br>
	 *                  .logist - 物流单号；<br>
	 *                  .addrid - 收件地址编号；<br>
	 *                  .ndate - 新建时间对应的秒数，不能为null；<br>										
     *                  .comit - 是否提交，非零代表已提交服务器，0代表尚未提交；<br>
	 *                  .succe - 是否成功，1代表成功，0代表失败，-1代表未知；<br>
	 *                  .bidall - 消耗积分；<br>
	 * 
	 * @return 0
	 */	
	public int saveTaobaoVoteBatch(JSONArray jsnArr) {
		// Always 0, whether the batch committed or was rolled back.
		int nResult = 0;
		
		try {
			// 批量事务启动
			dbConnnect.execSQL("BEGIN;");
			
			StringBuilder strSql = new StringBuilder();
			for (int i=0; i<jsnArr.length(); i++ ) {
				JSONObject jsnObj = jsnArr.getJSONObject(i);
				
				// 更新淘宝店铺投票记录表，如果已经存在则覆盖，不存在则新建
				strSql.setLength(0);
				strSql.append("REPLACE INTO taobaovote (userid, taskid, voteid, tabaacco, logist, addrid, newdate, comit, succe, bidall) VALUES (");
				strSql.append(jsnObj.getInt("userid")); strSql.append(", ");
				strSql.append(jsnObj.getInt("taskid")); strSql.append(", ");
				strSql.append(jsnObj.getInt("voteid")); strSql.append(", ");
				strSql.append("?"); strSql.append(", ");
				strSql.append("?"); strSql.append(", ");
				strSql.append(jsnObj.getInt("addrid")); strSql.append(", ");			
				strSql.append(jsnObj.getInt("ndate")); strSql.append(", ");
				strSql.append(jsnObj.getInt("comit")); strSql.append(", ");
				strSql.append(jsnObj.getInt("succe")); strSql.append(", ");
				// Unlike saveTaobaoVote, every element must carry bidall; a missing one throws and
				// the whole batch is rolled back.
				strSql.append(jsnObj.getDouble("bidall")); strSql.append(")");
				dbConnnect.execSQL(strSql.toString(), new Object[] { jsnObj.getString("tabaacco"), jsnObj.getString("logist") });				
			}
			
			// 批量事务提交
			dbConnnect.execSQL("COMMIT;");
		}
		catch(Exception exc) {
			Log.e(TAG, "saveTaobaoVoteBatch fail!" + exc.getMessage());
			// Discards every row written since BEGIN.
			rollbackBatch();
		}		
		
		return nResult;
	}
	
	/**
	 * 查询针对淘宝店铺投票记录。<br>
	 * 	@param nUserId - 用户id<br>
	 *  @param nTaskId - 任务id<br>
	 *  
	 * @return jsnArr - 投票记录列表<br>
	 *                 [0]数组成员<br>
	 *    	            .userid - 用户id；<br>
	 *    	            .taskid - 任务id；<br>
	 *                  .voteid - 投票操作id；<br>
	 *                  .tabaacco - 淘宝会员名；<br>
	 *                  .logist - 物流单号；<br>
	 *                  .addrid - 收件地址编号；<br>
	 *                  .ndate - 新建时间对应的秒数；<br>										
     *                  .comit - 是否提交，非零代表已提交服务器，0代表尚未提交；<br>
	 *                  .succe - 是否成功，1代表成功，0代表失败，-1代表未知；<br>
	 *                  .bidall - 消耗积分；<br>
	 *                 
	 *           1-success；<br> 
	 *           -1-fail；<br>
	 *           
	 */
	public int readTaobaoVote(int nUserId, int nTaskId, JSONArray jsnArr) {
		// 1 once at least one row is appended, -1 for no rows or an exception.
		int nResult = -1;
		
		try {
			// 读取淘宝店铺投票记录表
			String[] columns = new String[] { "userid", "taskid", "voteid", "tabaacco", "logist", "addrid", "newdate", "comit", "succe", "bidall" };
		    String[] args = new String[]{ Integer.toString(nUserId), Integer.toString(nTaskId) };	    

	        Cursor crsr = dbConnnect.query("taobaovote", columns, "userid=? AND taskid=?", args, null, null, null, null);
	        while (crsr.moveToNext()) {
	        	JSONObject jsnObj = new JSONObject();
	        	jsnObj.put("userid", crsr.getInt(crsr.getColumnIndex("userid")));
	        	jsnObj.put("taskid", crsr.getInt(crsr.getColumnIndex("taskid")));
	        	jsnObj.put("voteid", crsr.getInt(crsr.getColumnIndex("voteid")));
	        	jsnObj.put("tabaacco", crsr.getString(crsr.getColumnIndex("tabaacco")));
	        	jsnObj.put("logist", crsr.getString(crsr.getColumnIndex("logist")));
	        	jsnObj.put("addrid", crsr.getInt(crsr.getColumnIndex("addrid")));
	        	jsnObj.put("ndate", crsr.getInt(crsr.getColumnIndex("newdate")));
	        	jsnObj.put("comit", crsr.getInt(crsr.getColumnIndex("comit")));
	        	jsnObj.put("succe", crsr.getInt(crsr.getColumnIndex("succe")));
	        	// bidall is read as a double; rows that received the column through the openDbase
	        	// check read 0.0.
	        	jsnObj.put("bidall", crsr.getDouble(crsr.getColumnIndex("bidall")));
	        	
	        	jsnArr.put(jsnObj);
	        	
	        	nResult = 1;
	        }
	        
	        if (null != crsr) {
	        	crsr.close();	
	        }
		}
		catch(Exception exc) {
			Log.e(TAG, "readTaobaoVote fail!" + exc.getMessage());
		}		
		
		return nResult;
	}
	
	/**
	 * 通过投票id查询针对淘宝店铺投票记录。<br>
	 * 	@param nUserId - 用户id<br>
	 *  @param nVoteId - 投票id<br>
	 *  
	 * @return jsnObj - 针对淘宝店铺投票记录<br>
	 *    	            .userid - 用户id；<br>
	 *    	            .taskid - 任务id；<br>
	 *                  .voteid - 投票操作id；<br>
	 *                  .tabaacco - 淘宝会员名；<br>
	 *                  .logist - 物流单号；<br>
	 *                  .addrid - 收件地址编号；<br>
	 *                  .ndate - 新建时间对应的秒数；<br>										
     *                  .comit - 是否提交；<br>
	 *                  .succe - 是否成功；<br>
	 *                  .bidall - 消耗积分；<br>
	 *                 
	 *           1-success；<br> 
	 *           -1-fail；<br>
	 *           
	 */
	public int readTaobaoVoteOne(int nUserId, int nVoteId, JSONObject jsnObj) {
		// 1 when a row was copied, -1 otherwise.
		int nResult = -1;
		
		try {
			// 读取淘宝店铺投票记录表
			String[] columns = new String[] { "userid", "taskid", "voteid", "tabaacco", "logist", "addrid", "newdate", "comit", "succe", "bidall" };
		    String[] args = new String[]{ Integer.toString(nUserId), Integer.toString(nVoteId) };	    

	        // taskid is not filtered, so with a repeated vote id only the first row the cursor
	        // yields is copied into the caller's object.
	        Cursor crsr = dbConnnect.query("taobaovote", columns, "userid=? AND voteid=?", args, null, null, null, null);
	        if (crsr.moveToNext()) {
	        	jsnObj.put("userid", crsr.getInt(crsr.getColumnIndex("userid")));
	        	jsnObj.put("taskid", crsr.getInt(crsr.getColumnIndex("taskid")));
	        	jsnObj.put("voteid", crsr.getInt(crsr.getColumnIndex("voteid")));
	        	jsnObj.put("tabaacco", crsr.getString(crsr.getColumnIndex("tabaacco")));
	        	jsnObj.put("logist", crsr.getString(crsr.getColumnIndex("logist")));
	        	jsnObj.put("addrid", crsr.getInt(crsr.getColumnIndex("addrid")));
	        	jsnObj.put("ndate", crsr.getInt(crsr.getColumnIndex("newdate")));
	        	jsnObj.put("comit", crsr.getInt(crsr.getColumnIndex("comit")));
	        	jsnObj.put("succe", crsr.getInt(crsr.getColumnIndex("succe")));
	        	jsnObj.put("bidall", crsr.getDouble(crsr.getColumnIndex("bidall")));
	        	
	        	nResult = 1;
	        }
	        
	        if (null != crsr) {
	        	crsr.close();	
	        }
		}
		catch(Exception exc) {
			Log.e(TAG, "readTaobaoVoteOne fail!" + exc.getMessage());
		}		
		
		return nResult;
	}	
	
	/**
	 * 删除针对淘宝店铺投票记录。<br>
	 * 	@param nUserId - 用户id<br>
	 *  @param nTaskId - 任务id<br>
	 *  @param nVoteId - 投票id<br>
	 *  
	 * @return 0<br>
	 */
	public int deleTaobaoVote(int nUserId, int nTaskId, int nVoteId) {
		// Always 0; a missing row is not an error.
		int nResult = 0;
		try {
			// 删除指定的淘宝店铺投票记录
			String strSql = "DELETE FROM taobaovote WHERE userid=" + nUserId + " AND taskid=" + nTaskId + " AND voteid=" + nVoteId;
			dbConnnect.execSQL(strSql);		
		}
		catch(Exception exc) {
			Log.e(TAG, "deleTaobaoVote fail!" + exc.getMessage());
		}		
		
		return nResult;
	}
	
	/**
	 * 获取上次投票的时间。<br>
	 * 	@param nTaskId - 任务id<br>
	 * 	@param nTaskerId - 任务发布者id<br>
	 * 	@param nTaskType - 任务类型<br>
	 * 	@param strTabaAcco - 会员名<br>
	 * @return nResult - 该任务已投票时为1，否则为上次投票的时间（秒数），无记录时为0<br>
	 */
	public int getTimeTaobao(int nTaskId, int nTaskerId, int nTaskType, String strTabaAcco) {
		// Returns 1 when this account already has a vote on this task. Otherwise returns a
		// votetime from taobaotask chosen by task type, or 0 when none is found, when the type is
		// 7, or when a query fails.
		int nResult = 0;
		
		try {
			// Any stored vote on this task by this account counts, whatever its succe or comit
			// value.
			String[] args = new String[]{ Integer.toString(nTaskId), strTabaAcco };
			Cursor crsr = dbConnnect.query("taobaovote", new String[] { "userid", "taskid", "voteid", "tabaacco", 
					"logist", "addrid", "newdate", "comit", "succe", "bidall" }, "taskid=? AND tabaacco=?", 
					args, null, null, null, null);
			if(crsr.moveToNext()) {
				// 该任务已投票
				nResult = 1;
			}	
			
			if ( null != crsr) {
				crsr.close();
			}
			
			// The type-specific lookups run only when no vote on this task was found.
			if( 1 != nResult ) {
				switch( nTaskType ) {
				case 2: {
					// B类任务查询
					StringBuilder strSql = new StringBuilder();
					// Type 2 takes the latest votetime of any type-2 task by this publisher; the
					// account is not part of this query.
					strSql.append("SELECT votetime FROM taobaotask WHERE userid=");
					strSql.append(nTaskerId); strSql.append(" AND type=");
					strSql.append(nTaskType); strSql.append(" ORDER BY votetime DESC LIMIT 1");
					Cursor curTask = dbConnnect.rawQuery(strSql.toString(), null);
					while(curTask.moveToNext()) {
						// The raw stored votetime is returned, the value isVoteTaobao compares as
						// seconds.
						nResult = curTask.getInt(curTask.getColumnIndex("votetime"));					
					}
					if ( null != curTask) {
						curTask.close();
					}
				}
				break;
				
				// Type 7 leaves the result at 0.
				case 7: {
					// G类任务不存在投票间隔
				}
				break;
				
				default: {
					StringBuilder strSql = new StringBuilder();
					// Other types take the latest task votetime among this account's votes that
					// spent points on tasks by this publisher. The WHERE on TBT.userid drops votes
					// without a matching task row despite the LEFT JOIN.
					strSql.append("SELECT TBT.votetime FROM taobaovote AS TBV LEFT JOIN taobaotask");
					strSql.append(" AS TBT ON TBV.taskid=TBT.taskid WHERE TBV.tabaacco=?");
					strSql.append(" AND TBT.userid="); strSql.append(nTaskerId);
					// bidall>0 leaves out votes that spent no points, including rows that received
					// the 0.0 default.
					strSql.append(" AND TBV.bidall>0 ORDER BY TBT.votetime DESC LIMIT 1");
					Cursor curTask = dbConnnect.rawQuery(strSql.toString(), new String[] { strTabaAcco });
					while(curTask.moveToNext()) {
						nResult = curTask.getInt(curTask.getColumnIndex("votetime"));					
					}
					if ( null != curTask) {
						curTask.close();
					}
				}
				break;
				}
			}
		}
		catch(Exception exc) {
			Log.e(TAG, "getTimeTaobao fail!" + exc.getMessage());
		}
		
		return nResult;
	}
	
	/**
	 * 判断针对当前任务是否可以进行下一次投票。<br>
	 * 	@param nTaskId - 任务id<br>
	 * 	@param nTaskerId - 任务发布者id<br>
	 * 	@param nTaskType - 任务类型<br>
	 * 	@param strTabaAcco - 会员名<br>
	 * @return nResult - 是否可以投票<br>
	 *           0 - 可以投票；<br>
	 *           1 - 不可以投票；<br>
	 */
	public int isVoteTaobao(int nTaskId, int nTaskerId, int nTaskType, String strTabaAcco) {
		// Runs the same lookups as getTimeTaobao but turns the found votetime into allowed or not
		// against the clock; 0 also results when nothing is found or a query fails.
		int nResult = 0;
		
		try {
			String[] args = new String[]{ Integer.toString(nTaskId), strTabaAcco };
			Cursor crsr = dbConnnect.query("taobaovote", new String[] { "userid", "taskid", "voteid", "tabaacco", 
					"logist", "addrid", "newdate", "comit", "succe", "bidall" }, "taskid=? AND tabaacco=?", 
					args, null, null, null, null);
			// An existing vote by this account on this task blocks voting again regardless of
			// time.
			if(crsr.moveToNext()) {
				// 该任务已投票
				nResult = 1;
			}	
			
			if ( null != crsr) {
				crsr.close();
			}
			
			// The time rules apply only when this task has no vote from the account.
			if( 1 != nResult ) {
				switch( nTaskType ) {
				case 2: {
					// B类任务查询
					StringBuilder strSql = new StringBuilder();
					strSql.append("SELECT votetime FROM taobaotask WHERE userid=");
					strSql.append(nTaskerId); strSql.append(" AND type=");
					strSql.append(nTaskType); strSql.append(" ORDER BY votetime DESC LIMIT 1");
					Cursor curTask = dbConnnect.rawQuery(strSql.toString(), null);
					while(curTask.moveToNext()) {
						// votetime is in seconds, so the wait below is added before scaling to
						// milliseconds.
						long lVoteTime = curTask.getInt(curTask.getColumnIndex("votetime"));
						
						// 14400 s is 4 hours. Example: votetime 1700000000 gives 1700014400 × 1000
						// = 1700014400000 ms, and voting stays blocked while currentTimeMillis is
						// below that.
						if ((14400L + lVoteTime) * 1000L > System.currentTimeMillis()) {
							// 每4个小时才能投一个票
							nResult = 1;
						}
					}
					if ( null != curTask) {
						curTask.close();
					}
				}
				break;
				
				// Type 7 has no waiting rule, so only the already-voted check above applies.
				case 7: {
					// G类任务不存在投票间隔
				}
				break;
				
				default: {
					StringBuilder strSql = new StringBuilder();
					// Same joined lookup as getTimeTaobao: the latest task votetime among this
					// account's point-spending votes on this publisher's tasks.
					strSql.append("SELECT TBT.votetime FROM taobaovote AS TBV LEFT JOIN taobaotask");
					strSql.append(" AS TBT ON TBV.taskid=TBT.taskid WHERE TBV.tabaacco=?");
					strSql.append(" AND TBT.userid="); strSql.append(nTaskerId);
					strSql.append(" AND TBV.bidall>0 ORDER BY TBT.votetime DESC LIMIT 1");
					Cursor curTask = dbConnnect.rawQuery(strSql.toString(), new String[] { strTabaAcco });
					while(curTask.moveToNext()) {
						long lVoteTime = curTask.getInt(curTask.getColumnIndex("votetime"));
						
						// 1296000 s is 15 × 86400. Example: votetime 1700000000 blocks until
						// 1701296000000 ms.
						if ((1296000L + lVoteTime) * 1000L > System.currentTimeMillis()) {
							// 每15天才能进行一次购买
							nResult = 1;
						}
					}
					if ( null != curTask) {
						curTask.close();
					}
				}
				break;
				}
			}
		}
		catch(Exception exc) {
			Log.e(TAG, "isVoteTaobao fail!" + exc.getMessage());
		}
		
		return nResult;
	}
	
	/**
	 * 获取淘宝会员自开始时间以来消耗积分的投票数量。<br>
	 * 	@param strTabaAcco - 会员名<br>
	 * 	@param lBegTime - 开始时间<br>
	 * @return nResult - 投票数量<br>
	 */
	public int getCountTaobao(String strTabaAcco, long lBegTime) {
		// Counts this account's votes that spent points from lBegTime on; 0 on no match or
		// failure.
		int nResult = 0;
		
		try {
			// 查询
			StringBuilder strSql = new StringBuilder();
			// The account is bound; lBegTime is written into the text and compared with newdate,
			// so it must use the same unit as the stored ndate values, and the bound is inclusive.
			strSql.append("SELECT COUNT(*) as votesize FROM taobaovote WHERE tabaacco=?");
			strSql.append(" AND newdate>=");
			strSql.append(lBegTime); strSql.append(" AND bidall>0");
			
			Cursor curTask = dbConnnect.rawQuery(strSql.toString(), new String[] { strTabaAcco });
			while(curTask.moveToNext()) {
				// COUNT(*) yields exactly one row, so this loop reads once.
				nResult = curTask.getInt(curTask.getColumnIndex("votesize"));					
			}
			if ( null != curTask) {
				curTask.close();
			}
		}
		catch(Exception exc) {
			Log.e(TAG, "getCountTaobao fail!" + exc.getMessage());
		}
		
		return nResult;
	}
	
	/**
	 * 保存/更新针对淘宝店铺投票任务纪录,若已存在则覆盖记录。<br>
	 * 	@param nTaskId - 任务id<br>
	 * 	@param strTitle - 任务标题<br>
	 * 	@param strAddress - 候选人网址<br>
	 * 	@param lVoteTime - 投票时间<br>
	 * 	@param nUserId - 任务发布者id<br>
	 * 	@param nTaskType - 任务类型<br>
	 * 	
	 *  @return 0</br>
	 */
	public int saveTaobaoTask(int nTaskId, String strTitle, String strAddress, long lVoteTime, int nUserId, int nTaskType) {
		// Always 0; failures are only logged.
		int nResult = 0;
		
		try {
			// 更新淘宝店铺投票任务纪录表，如果已经存在则覆盖，不存在则新建
			StringBuilder strSql = new StringBuilder();
			// REPLACE on taskid overwrites title, address, votetime, publisher and type together.
			strSql.append("REPLACE INTO taobaotask (taskid, title, address, votetime, userid, type) VALUES ");
			strSql.append("("); strSql.append(nTaskId); strSql.append(", ");
			strSql.append("?"); strSql.append(", ");
			strSql.append("?"); strSql.append(", ");
			strSql.append(lVoteTime); strSql.append(", ");
			strSql.append(nUserId); strSql.append(", ");
			strSql.append(nTaskType); strSql.append(")");

			// The logged text still shows ? for title and address, because the values are bound
			// only inside execSQL.
			Log.e(TAG, strSql.toString());
			dbConnnect.execSQL(strSql.toString(), new Object[] { strTitle, strAddress });

		}
		catch(Exception exc) {
			Log.e(TAG, "saveTaobaoTask fail!" + exc.getMessage());
		}		
		
		return nResult;
	}
	
	/**
	 * 查询针对淘宝店铺投票任务纪录。<br>
	 * 	@param nTaskId - 任务id<br>
	 * 
	 * @return jsnObj - 任务数据<br>
	 *                  .taskid - 任务id<br>
	 *                  .title - 任务标题<br>
	 *                  .address - 淘宝候选人网址<br>
	 *                  .votetime - 投票时间（毫秒数）<br>
	 *                  .userid - 任务发布者id<br>
	 *                  .type - 任务类型<br>
	 *           
	 */
	public JSONObject readTaobaoTask(int nTaskId) {
		// An empty object when the task has no row or the query fails.
		JSONObject ojb =new JSONObject(); 
		
		try {
			// 读取任务纪录表
			String[] columns = new String[] { "taskid", "title", "address", "votetime", "userid", "type" };
		    String[] args = new String[]{ Integer.toString(nTaskId) };
	        Cursor crsr = dbConnnect.query("taobaotask", columns, "taskid=?", args, null, null, null, null);
	        while (crsr.moveToNext()) {
	        	ojb.put("taskid", crsr.getInt(crsr.getColumnIndex("taskid")));
	        	ojb.put("title", crsr.getString(crsr.getColumnIndex("title")));
	        	ojb.put("address", crsr.getString(crsr.getColumnIndex("address")));
	        	// votetime is scaled from seconds to milliseconds in long.
	        	ojb.put("votetime", crsr.getInt(crsr.getColumnIndex("votetime"))* 1000L);
	        	// userid and type are read with getString, so the returned object holds them as
	        	// strings such as "12" rather than numbers.
	        	ojb.put("userid", crsr.getString(crsr.getColumnIndex("userid")));
	        	ojb.put("type", crsr.getString(crsr.getColumnIndex("type")));
	        }
	        if (null != crsr) {
	        	crsr.close();	
	        }
		}
		catch(Exception exc) {
			Log.e(TAG, "readTaobaoTask fail!" + exc.getMessage());
		}		
		
		return ojb;
	}
	
	/**
	 * 保存针对淘宝店铺投票被拉黑。<br>
	 * 	@param nUserId - 用户id<br>
	 *  @param nTaskId - 任务id<br>
	 *  @param nTsUsId - 拉黑用户id<br>
	 *  @param nBkDate - 拉黑时间对应的秒数<br>
	 * 
	 * @return 0<br>
	 */
	public int saveBlackTaobao(int nUserId, int nTaskId, int nTsUsId, int nBkDate) {
		// Always 0; one block per user and task, replaced on each save.
		int nResult = 0;
		try {
			// 更新拉黑纪录表，如果已经存在则覆盖，不存在则新建
			String strSql = "REPLACE INTO blacktaba (userid, taskid, tsusid, bkdate) VALUES " +
					"(" + nUserId + ", " + nTaskId + ", " + nTsUsId + ", " + nBkDate + ")";
			dbConnnect.execSQL(strSql);
		}
		catch(Exception exc) {
			Log.e(TAG, "saveBlackTaobao fail!" + exc.getMessage());
		}		
		
		return nResult;	
	}
	
	/**
	 * 查询是否被拉黑。<br>
	 * 	@param nUserId - 用户id<br>
	 *  @param nTsUsId - 拉黑用户id<br>
	 *  
	 * @return bResult - 是否被拉黑<br>
	 *                  true - 被拉黑；<br>
	 *                  false - 未被拉黑；<br>
	 */
	public boolean isBlackTaobao(int nUserId, int nTsUsId) {
		boolean bResult = false;
		
		try {
			// 读取拉黑纪录表
			String[] columns = new String[] { "userid", "taskid", "tsusid", "bkdate" };
		    String[] args = new String[]{ Integer.toString(nUserId), Integer.toString(nTsUsId) };	    

	        // Newest block first across every task of this publisher; only that row is tested.
	        Cursor crsr = dbConnnect.query("blacktaba", columns, "userid=? AND tsusid=?", args, null, null, "bkdate DESC", null);
	        if (crsr.moveToNext()) {
	        	int nBkDate = crsr.getInt(crsr.getColumnIndex("bkdate"));
	        	// Same seven-day rule as isBlackTask: expired once bkdate plus 604800 is below the
	        	// current second.
	        	if ( nBkDate + 604800 < System.currentTimeMillis()/1000) {
	        		// 超过7天期限则未被拉黑
	        		bResult = false;
	        		
		        }
		        else {
		        	bResult = true;
		        }
	        }
	        
	        if (null != crsr) {
	        	crsr.close();	
	        }
		}
		catch(Exception exc) {
			Log.e(TAG, "isBlackTaobao fail!" + exc.getMessage());
		}		
		
		return bResult;		
	}	
	
	
	/**
	 * 保存淘宝赞赏的图片名与图片说明。<br>
	 * 	@param jsnPraise - jsn格式的相关数据<br>
	 *               .voteid - 相应任务的投票id；<br>
	 *    	         .baobei - 使用哪个宝贝；<br>
	 *    	         .pradate - 保存时间；<br>
	 *    	         .praise - 赞赏语句；<br>
	 *    	         .filename - 图片名；<br>
	 *    	         .shopname - 店铺名；<br>
	 *               .babename - 宝贝名；<br>
	 *               .descr - 图片说明；<br>
	 * 
	 * @return 0<br>
	 */
	public int saveTaobaoPraise(JSONObject jsnPraise) {
		// Always 0; all eight keys are required, and a missing one skips the write.
		int nResult = 0;
		
		try {
			int nVoteId = jsnPraise.getInt("voteid");
			int nBaobei = jsnPraise.getInt("baobei");
			int nPraDate = jsnPraise.getInt("pradate"); 
			String strPraise = jsnPraise.getString("praise");
			String strFileName = jsnPraise.getString("filename");		
			String strShopName = jsnPraise.getString("shopname");
			String strBabeName = jsnPraise.getString("babename");
			String strDescr = jsnPraise.getString("descr");
			
			// 更新淘宝赞赏纪录表，如果已经存在则覆盖，不存新建。
			String strSql = "REPLACE INTO taobaopraise (voteid, baobei, pradate, praise, filename, shopname, babename, descr) VALUES (" + 
			                nVoteId + ", " + nBaobei + ", " + nPraDate + ", ?, ?, ?, ?, ?)";
			// praise, filename, shopname, babename and descr are bound in that order; REPLACE on
			// voteid keeps one praise record per vote.
			dbConnnect.execSQL(strSql.toString(), new Object[] { strPraise, strFileName, strShopName, strBabeName, strDescr });
		}
		catch(Exception exc) {
			Log.e(TAG, "saveTaobaoPraise fail!" + exc.getMessage());
		}		
		
		return nResult;
	}
	
	/**
	 * 查询淘宝赞赏的图片名与图片说明。<br>
	 * 	@param nVoteId - 投票id<br>
	 * 
	 * @return jsnPraise - 图片名与图片说明<br>
	 *         nResult - 返回结果<br>
	 *    	   1 - 查询成功；<br>
	 *         0 - 未查询到；<br>	
	 *         -1 - 查询失败；<br>
	 */
	public int readTaobaoPraise(int nVoteId, JSONObject jsnPraise) {
		// 0 when no row exists, 1 when found, and -1 only when the query throws.
		int nResult = 0;
		
		try {			
			// 读取淘宝赞赏纪录表
			String[] columns = new String[] { "voteid", "baobei", "pradate", "praise", "filename", 
					                          "shopname", "babename", "descr" };
		    String[] args = new String[] { Integer.toString(nVoteId) };
	        Cursor crsr = dbConnnect.query("taobaopraise", columns, "voteid=?", args, null, null, null, null);
	        // voteid is the key, so at most one row is copied into the caller's object.
	        while (crsr.moveToNext()) {
	        	jsnPraise.put("voteid", crsr.getInt(crsr.getColumnIndex("voteid")));
	        	jsnPraise.put("baobei", crsr.getInt(crsr.getColumnIndex("baobei")));
	        	jsnPraise.put("pradate", crsr.getInt(crsr.getColumnIndex("pradate")));
	        	jsnPraise.put("praise", crsr.getString(crsr.getColumnIndex("praise")));
	        	jsnPraise.put("filename", crsr.getString(crsr.getColumnIndex("filename")));
	        	jsnPraise.put("shopname", crsr.getString(crsr.getColumnIndex("shopname")));
	        	jsnPraise.put("babename", crsr.getString(crsr.getColumnIndex("babename")));
	        	jsnPraise.put("descr", crsr.getString(crsr.getColumnIndex("descr")));
	        	
	        	nResult = 1;
	        }	        
	        if (null != crsr) {
	        	crsr.close();	
	        }
		}
		catch(Exception exc) {
			// Set before logging so the caller can tell a failed query from a missing row.
			nResult = -1;
			Log.e(TAG, "readTaobaoPraise fail!" + exc.getMessage());
		}		
		
		return nResult;
	}
	
	/**
	 * 保存针对应用软件投票记录。<br>
	 * 	@param jsnObj - 相关数据<br>
	 *    	            .userid - 用户id，不能为null；<br>
	 *    	            .taskid - 任务id，不能为null；<br>
	 *                  .voteid - 投票操作id，不能为null；<br>
	 *                  .content - 评论内容，不能为null；<br>
	 *                  .ndate - 新建时间对应的秒数，不能为null；<br>										
     *                  .comit - 是否提交，非零代表已提交服务器，0代表尚未提交；<br>
                        .again - 是否重新评论，1代表需要重新评论；<br>
                        .succe - 评论是否成功，1代表成功，0代表失败。<br>  
	 * 
	 * @return 0
	 */
	public int saveXiazaiVote(JSONObject jsnObj) {
		// Same pattern as saveCommRecord on xiazaivote; all eight keys are required and the result
		// is always 0.
		int nResult = 0;
		
		try {
			int nUserId = jsnObj.getInt("userid");
			int nTaskId = jsnObj.getInt("taskid");
			int nVoteId = jsnObj.getInt("voteid");
			String strContent = jsnObj.getString("content");
			int nNDate = jsnObj.getInt("ndate");
			int nComit = jsnObj.getInt("comit");
			int nAgain = jsnObj.getInt("again");
			int nSucce = jsnObj.getInt("succe");
			
			// 更新应用软件投票纪录表，如果已经存在则覆盖，不存在则新建
			String strSql = "REPLACE INTO xiazaivote (userid, taskid, voteid, content, newdate, comit, again, succe) VALUES " +
					"(" + nUserId + ", " + nTaskId + ", " + nVoteId + ", ?, " + nNDate + ", " + nComit + ", " + nAgain + ", " + nSucce + ")";
			// content is bound; REPLACE on userid, taskid and voteid overwrites an earlier vote
			// with the same ids.
			dbConnnect.execSQL(strSql, new Object[] { strContent });
		}
		catch(Exception exc) {
			Log.e(TAG, "saveXiazaiVote fail!" + exc.getMessage());
		}		
		
		return nResult;
	}
	
	/**
	 * 批量保存针对应用软件投票记录。<br>
	 * 	@param jsnArr - 相关数据<br>
	 *               [0]数组成员<br>
	 *    	            .userid - 用户id，不能为null；<br>
	 *    	            .taskid - 任务id，不能为null；<br>
	 *                  .voteid - 投票操作id，不能为null；<br>
	 *                  .content - 评论内容，不能为null；<br>
	 *                  .ndate - 新建时间对应的秒数，不能为null；<br>										
     *                  .comit - 是否提交，非零代表已提交服务器，0代表尚未提交；<br>
                        .again - 是否重新评论，1代表需要重新评论；<br>
                        .succe - 评论是否成功，1代表成功，0代表失败。<br>  
	 * 
	 * @return 0
	 */	
	public int saveXiazaiVoteBatch(JSONArray jsnArr) {
		// Always 0, whether the batch committed or was rolled back.
		int nResult = 0;
		
		try {
			// 批量事务启动
			dbConnnect.execSQL("BEGIN;");
			
			StringBuilder strSql = new StringBuilder();
			for (int i=0; i<jsnArr.length(); i++ ) {
				JSONObject jsnObj = jsnArr.getJSONObject(i);
				
				// 更新应用软件投票纪录表，如果已经存在则覆盖，不存在则新建
				strSql.setLength(0);
				strSql.append("REPLACE INTO xiazaivote (userid, taskid, voteid, content, newdate, comit, again, succe) VALUES (");
				strSql.append(jsnObj.getInt("userid")); strSql.append(", ");
				strSql.append(jsnObj.getInt("taskid")); strSql.append(", ");
				strSql.append(jsnObj.getInt("voteid")); strSql.append(", ");
				strSql.append("?"); strSql.append(", ");
				strSql.append(jsnObj.getInt("ndate")); strSql.append(", ");
				strSql.append(jsnObj.getInt("comit")); strSql.append(", ");
				strSql.append(jsnObj.getInt("again")); strSql.append(", ");
				strSql.append(jsnObj.getInt("succe")); strSql.append(")");
				// A missing key in any element throws and rolls back every row written in this
				// call; repeated ids within the batch keep the last element.
				dbConnnect.execSQL(strSql.toString(), new Object[] { jsnObj.getString("content") });				
			}
			
			// 批量事务提交
			dbConnnect.execSQL("COMMIT;");
		}
		catch(Exception exc) {
			Log.e(TAG, "saveXiazaiVoteBatch fail!" + exc.getMessage());
			// Discards every row written since BEGIN.
			rollbackBatch();
		}		
		
		return nResult;
	}
	
	/**
	 * 查询针对应用软件投票记录。<br>
	 * 	@param nUserId - 用户id<br>
	 *  @param nTaskId - 任务id<br>
	 *  
	 * @return jsnArr - 投票记录列表<br>
	 *                 [0]数组成员<br>
	 *    	             .userid - 用户id；<br>
	 *    	             .taskid - 任务id；<br>
	 *                   .voteid - 投票操作id；<br>
	 *                   .content - 评论内容；<br>
	 *                   .ndate - 新建时间对应的秒数；<br>										
     *                   .comit - 是否提交，非零代表已提交服务器，0代表尚未提交；<br>
                         .again - 是否重新评论，1代表需要重新评论；<br>
                         .succe - 评论是否成功，1代表成功，0代表失败。<br>  
	 *                 
	 *           1-success；<br> 
	 *           -1-fail；<br>
	 *           
	 */
	public int readXiazaiVote(int nUserId, int nTaskId, JSONArray jsnArr) {
		// 1 once at least one row is appended, -1 for no rows or an exception.
		int nResult = -1;
		
		try {
			// 读取应用软件投票纪录表
			String[] columns = new String[] { "userid", "taskid", "voteid", "content", "newdate", "comit", "again", "succe" };
		    String[] args = new String[]{ Integer.toString(nUserId), Integer.toString(nTaskId) };	    

	        // All votes of this user on this task, in unspecified order; newdate is put under the
	        // key ndate.
	        Cursor crsr = dbConnnect.query("xiazaivote", columns, "userid=? AND taskid=?", args, null, null, null, null);
	        while (crsr.moveToNext()) {
	        	JSONObject jsnObj = new JSONObject();
	        	jsnObj.put("userid", crsr.getInt(crsr.getColumnIndex("userid")));
	        	jsnObj.put("taskid", crsr.getInt(crsr.getColumnIndex("taskid")));
	        	jsnObj.put("voteid", crsr.getInt(crsr.getColumnIndex("voteid")));
	        	jsnObj.put("content", crsr.getString(crsr.getColumnIndex("content")));
	        	jsnObj.put("ndate", crsr.getInt(crsr.getColumnIndex("newdate")));
	        	jsnObj.put("comit", crsr.getInt(crsr.getColumnIndex("comit")));
	        	jsnObj.put("again", crsr.getInt(crsr.getColumnIndex("again")));
	        	jsnObj.put("succe", crsr.getInt(crsr.getColumnIndex("succe")));
	        	
	        	jsnArr.put(jsnObj);
	        	
	        	nResult = 1;
	        }
	        
	        if (null != crsr) {
	        	crsr.close();	
	        }
		}
		catch(Exception exc) {
			Log.e(TAG, "readXiazaiVote fail!" + exc.getMessage());
		}		
		
		return nResult;
	}
	
	/**
	 * 通过投票id查询针对应用软件投票记录。<br>
	 * 	@param nUserId - 用户id<br>
	 *  @param nVoteId - 投票id<br>
	 *  
	 *  @return jsnObj - 投票记录<br>
	 *    	            .userid - 用户id；<br>
	 *    	            .taskid - 任务id；<br>
	 *                  .voteid - 投票操作id；<br>
	 *                  .content - 评论内容；<br>
	 *                  .ndate - 新建时间对应的秒数；<br>										
     *                  .comit - 是否提交，非零代表已提交服务器，0代表尚未提交；<br>
                        .again - 是否重新评论，1代表需要重新评论；<br>
                        .succe - 评论是否成功，1代表成功，0代表失败。<br>  
	 *                 
	 *           1-success；<br> 
	 *           -1-fail；<br>
	 *           
	 */
	public int readXiazaiVoteOne(int nUserId, int nVoteId, JSONObject jsnObj) {
		// 1 when a row was copied, -1 otherwise.
		int nResult = -1;
		
		try {
			// 读取应用软件投票纪录表
			String[] columns = new String[] { "userid", "taskid", "voteid", "content", "newdate", "comit", "again", "succe" };
		    String[] args = new String[]{ Integer.toString(nUserId), Integer.toString(nVoteId) };	    

	        // taskid is not filtered, so with a repeated vote id only the first row the cursor
	        // yields is copied.
	        Cursor crsr = dbConnnect.query("xiazaivote", columns, "userid=? AND voteid=?", args, null, null, null, null);
	        if (crsr.moveToNext()) {
	        	jsnObj.put("userid", crsr.getInt(crsr.getColumnIndex("userid")));
	        	jsnObj.put("taskid", crsr.getInt(crsr.getColumnIndex("taskid")));
	        	jsnObj.put("voteid", crsr.getInt(crsr.getColumnIndex("voteid")));
	        	jsnObj.put("content", crsr.getString(crsr.getColumnIndex("content")));
	        	jsnObj.put("ndate", crsr.getInt(crsr.getColumnIndex("newdate")));
	        	jsnObj.put("comit", crsr.getInt(crsr.getColumnIndex("comit")));
	        	jsnObj.put("again", crsr.getInt(crsr.getColumnIndex("again")));
	        	jsnObj.put("succe", crsr.getInt(crsr.getColumnIndex("succe")));
	        	
	        	nResult = 1;
	        }
	        
	        if (null != crsr) {
	        	crsr.close();	
	        }
		}
		catch(Exception exc) {
			Log.e(TAG, "readXiazaiVoteOne fail!" + exc.getMessage());
		}		
		
		return nResult;
	}	
	
	/**
	 * 删除针对应用软件投票记录。<br>
	 * 	@param nUserId - 用户id<br>
	 *  @param nTaskId - 任务id<br>
	 *  @param nVoteId - 投票id<br>
	 *  
	 * @return 0<br>
	 */
	public int deleXiazaiVote(int nUserId, int nTaskId, int nVoteId) {
		// Always 0; a missing row is not an error.
		int nResult = 0;
		try {
			// 删除指定的应用软件投票纪录
			String strSql = "DELETE FROM xiazaivote WHERE userid=" + nUserId + " AND taskid=" + nTaskId + " AND voteid=" + nVoteId;
			dbConnnect.execSQL(strSql);		
		}
		catch(Exception exc) {
			Log.e(TAG, "deleXiazaiVote fail!" + exc.getMessage());
		}		
		
		return nResult;
	}
	
	/**
	 * 判断针对当前任务是否可以进行下一次投票。<br>
	 * 	@param nTaskId - 任务id<br>
	 * @return nResult - 是否可以投票<br>
	 *           0 - 可以投票；<br>
	 *           1 - 不可以投票；<br>
	 */
	public int isVoteXiazai(int nTaskId) {
		// Reports 1 when any stored vote exists for the task, from any user; no time window
		// applies.
		int nResult = 0;
		
		try {
			// The ordering and LIMIT 1 only cap the result at one row; the newdate value is never
			// read here.
			String strSql = "SELECT newdate FROM xiazaivote WHERE taskid=" + nTaskId + " ORDER BY newdate DESC LIMIT 1";
			Cursor crsr = dbConnnect.rawQuery(strSql, null);
			while (crsr.moveToNext() ) {
				nResult = 1;
			}
			if ( null != crsr) {
				crsr.close();
			}
		}
		catch(Exception exc) {
			Log.e(TAG, "isVoteXiazai fail!" + exc.getMessage());
		}
		
		return nResult;
	}
	
	/**
	 * 获取上次投票的时间。<br>
	 * 	@param nTaskId - 任务id<br>
	 * @return lResult - 上次投票的时间（毫秒数），无记录时为-1<br>
	 */
	public long getTimeXiazai(int nTaskId) {
		// -1 when the task has no vote or the query fails.
		long lResult = -1;
		
		try {
			String strSql = "SELECT newdate FROM xiazaivote WHERE taskid=" + nTaskId + " ORDER BY newdate DESC LIMIT 1";
			Cursor crsr = dbConnnect.rawQuery(strSql, null);
			while (crsr.moveToNext() ) {
				// Latest newdate of any user's vote on this task, converted from seconds to
				// milliseconds in long.
				lResult = crsr.getLong(crsr.getColumnIndex("newdate")) * 1000;
			}
			if ( null != crsr) {
				crsr.close();
			}
		}
		catch(Exception exc) {
			Log.e(TAG, "getTimeXiazai fail!" + exc.getMessage());
		}
		
		return lResult;
	}
	
	/**
	 * 保存/更新针对应用软件任务纪录,若已存在则覆盖记录。<br>
	 * 	@param nTaskId - 任务id<br>
	 * 	@param strTitle - 任务标题<br>
	 * 	@param strAddress - 候选人网址<br>
	 * 	@param lVoteTime - 投票时间<br>
	 * 	
	 *  @return 0</br>
	 */
	public int saveXiazaiTask(int nTaskId, String strTitle, String strAddress, long lVoteTime) {
		// Always 0; failures are only logged.
		int nResult = 0;
		
		try {
			// 更新应用软件任务纪录表，如果已经存在则覆盖，不存在则新建
			String strSql = "REPLACE INTO xiazaitask (taskid, title, address, votetime) VALUES " +
							"(" + nTaskId + ", ?, ?, " + lVoteTime + ")";
			// Title and address are bound; REPLACE on taskid overwrites the earlier task row, and
			// readXiazaiTask multiplies votetime by 1000 when reading it.
			dbConnnect.execSQL(strSql, new Object[] { strTitle, strAddress });	
		}
		catch(Exception exc) {
			Log.e(TAG, "saveXiazaiTask fail!" + exc.getMessage());
		}		
		
		return nResult;
	}
	
	/**
	 * 查询针对应用软件投票任务纪录。<br>
	 * 	@param nTaskId - 任务id<br>
	 * 
	 * @return jsnObj - 任务数据<br>
	 *                  .taskid - 任务id<br>
	 *                  .title - 任务标题<br>
	 *                  .address - 应用软件候选人网址<br>
	 *                  .votetime - 投票时间（毫秒数）<br>
	 *           
	 */
	public JSONObject readXiazaiTask(int nTaskId) {
		// An empty object when the task has no row or the query fails.
		JSONObject ojb =new JSONObject(); 
		
		try {
			// 读取任务纪录表
			String[] columns = new String[] { "taskid", "title", "address", "votetime" };
		    String[] args = new String[]{ Integer.toString(nTaskId) };
	        Cursor crsr = dbConnnect.query("xiazaitask", columns, "taskid=?", args, null, null, null, null);
	        while (crsr.moveToNext()) {
	        	ojb.put("taskid", crsr.getInt(crsr.getColumnIndex("taskid")));
	        	ojb.put("title", crsr.getString(crsr.getColumnIndex("title")));
	        	ojb.put("address", crsr.getString(crsr.getColumnIndex("address")));
	        	// votetime is read as int seconds and scaled to milliseconds in long.
	        	ojb.put("votetime", crsr.getInt(crsr.getColumnIndex("votetime"))* 1000L);
        		
	        }
	        if (null != crsr) {
	        	crsr.close();	
	        }
		}
		catch(Exception exc) {
			Log.e(TAG, "readXiazaiTask fail!" + exc.getMessage());
		}		
		
		return ojb;
	}
	
	/**
	 * 保存针对应用软件被拉黑。<br>
	 * 	@param nUserId - 用户id<br>
	 *  @param nTaskId - 任务id<br>
	 *  @param nTsUsId - 拉黑用户id<br>
	 *  @param nBkDate - 拉黑时间对应的秒数<br>
	 * 
	 * @return 0<br>
	 */
	public int saveBlackXiazai(int nUserId, int nTaskId, int nTsUsId, int nBkDate) {
		// Always 0; one block per user and task on blackxiza, replaced on each save.
		int nResult = 0;
		try {
			// 更新拉黑纪录表，如果已经存在则覆盖，不存在则新建
			String strSql = "REPLACE INTO blackxiza (userid, taskid, tsusid, bkdate) VALUES " +
					"(" + nUserId + ", " + nTaskId + ", " + nTsUsId + ", " + nBkDate + ")";
			dbConnnect.execSQL(strSql);
		}
		catch(Exception exc) {
			Log.e(TAG, "saveBlackXiazai fail!" + exc.getMessage());
		}		
		
		return nResult;	
	}
	
	/**
	 * 查询是否被拉黑。<br>
	 * 	@param nUserId - 用户id<br>
	 *  @param nTsUsId - 拉黑用户id<br>
	 *  
	 * @return bResult - 是否被拉黑<br>
	 *                  true - 被拉黑；<br>
	 *                  false - 未被拉黑；<br>
	 */
	public boolean isBlackXiazai(int nUserId, int nTsUsId) {
		// false when no row exists, when the newest block has expired, or when the query throws.
		boolean bResult = false;
		
		try {
			// 读取拉黑纪录表
			String[] columns = new String[] { "userid", "taskid", "tsusid", "bkdate" };
		    String[] args = new String[]{ Integer.toString(nUserId), Integer.toString(nTsUsId) };	    

	        Cursor crsr = dbConnnect.query("blackxiza", columns, "userid=? AND tsusid=?", args, null, null, "bkdate DESC", null);
	        if (crsr.moveToNext()) {
	        	int nBkDate = crsr.getInt(crsr.getColumnIndex("bkdate"));
	        	// Same seven-day rule as isBlackTask: with bkdate 1000000, blocked up to second
	        	// 1604800 and free from 1604801.
	        	if ( nBkDate + 604800 < System.currentTimeMillis()/1000) {
	        		// 超过7天期限则未被拉黑
	        		bResult = false;
	        		
		        }
		        else {
		        	bResult = true;
		        }
	        }
	        
	        if (null != crsr) {
	        	crsr.close();	
	        }
		}
		catch(Exception exc) {
			Log.e(TAG, "isBlackXiazai fail!" + exc.getMessage());
		}		
		
		return bResult;		
	}	
	
	/**
	 * 保存针对自媒体软件投票记录。<br>
	 * 	@param jsnObj - 相关数据<br>
	 *    	            .userid - 用户id，不能为null；<br>
	 *    	            .taskid - 任务id，不能为null；<br>
	 *                  .voteid - 投票操作id，不能为null；<br>
	 *                  .ndate - 新建时间对应的秒数，不能为null；<br>										
     *                  .succ - 是否分享成功（针对分享动作），非零代表分享成功；<br>
                        .chec - 是否勾上“转载”（针对分享动作），非零代表勾上“转载”；<br>
                        .shar - 是否分享文章（针对分享动作），num-文章id，0代表无。<br>  
	 * 
	 * @return 0
	 */
	public int saveZimeitVote(JSONObject jsnObj) {
		// Always 0; all seven keys are required and a missing one skips the write.
		int nResult = 0;
		
		try {
			int nUserId = jsnObj.getInt("userid");
			int nTaskId = jsnObj.getInt("taskid");
			int nVoteId = jsnObj.getInt("voteid");
			int nNDate = jsnObj.getInt("ndate");
			int nSucc = jsnObj.getInt("succ");
			int nChec = jsnObj.getInt("chec");
			int nShar = jsnObj.getInt("shar");
			
			// 更新针对自媒体软件投票记录表，如果已经存在则覆盖，不存在则新建
			String strSql = "REPLACE INTO zimeitvote (userid, taskid, voteid, newdate, succ, chec, shar) VALUES " +
					"(" + nUserId + ", " + nTaskId + ", " + nVoteId  + ", " + nNDate + ", " + nSucc + ", " + nChec + ", " + nShar + ")";
			// Every value is an int, so the whole statement is built as text with no bound
			// arguments.
			dbConnnect.execSQL(strSql);
		}
		catch(Exception exc) {
			Log.e(TAG, "saveZimeitVote fail!" + exc.getMessage());
		}		
		
		return nResult;
	}
	
	/**
	 * 批量保存针对自媒体软件投票记录。<br>
	 * 	@param jsnArr - 相关数据<br>
	 *               [0]数组成员<br>
	 *    	            .userid - 用户id，不能为null；<br>
	 *    	            .taskid - 任务id，不能为null；<br>
	 *                  .voteid - 投票操作id，不能为null；<br>
	 *                  .ndate - 新建时间对应的秒数，不能为null；<br>										
     *                  .succ - 是否分享成功（针对分享动作），非零代表分享成功；<br>
                        .chec - 是否勾上“转载”（针对分享动作），非零代表勾上“转载”；<br>
                        .shar - 是否分享文章（针对分享动作），num-文章id，0代表无。<br>  
	 * 
	 * @return 0
	 */	
	public int saveZimeitVoteBatch(JSONArray jsnArr) {
		// Always 0, whether the batch committed or was rolled back.
		int nResult = 0;
		
		try {
			// 批量事务启动
			dbConnnect.execSQL("BEGIN;");
			
			StringBuilder strSql = new StringBuilder();
			for (int i=0; i<jsnArr.length(); i++ ) {
				JSONObject jsnObj = jsnArr.getJSONObject(i);
				
				// 更新针对自媒体软件投票记录表，如果已经存在则覆盖，不存在则新建
				strSql.setLength(0);
				strSql.append("REPLACE INTO zimeitvote (userid, taskid, voteid, newdate, succ, chec, shar) VALUES (");
				strSql.append(jsnObj.getInt("userid")); strSql.append(", ");
				strSql.append(jsnObj.getInt("taskid")); strSql.append(", ");
				strSql.append(jsnObj.getInt("voteid")); strSql.append(", ");
				strSql.append(jsnObj.getInt("ndate")); strSql.append(", ");
				strSql.append(jsnObj.getInt("succ")); strSql.append(", ");
				strSql.append(jsnObj.getInt("chec")); strSql.append(", ");
				strSql.append(jsnObj.getInt("shar")); strSql.append(")");
				// No bound arguments here either; a missing key in any element throws and the
				// whole batch is rolled back.
				dbConnnect.execSQL(strSql.toString());				
			}
			
			// 批量事务提交
			dbConnnect.execSQL("COMMIT;");
		}
		catch(Exception exc) {
			Log.e(TAG, "saveZimeitVoteBatch fail!" + exc.getMessage());
			rollbackBatch();
		}		
		
		return nResult;
	}
	
	/**
	 * 查询针对自媒体软件投票记录。<br>
	 * 	@param nUserId - 用户id<br>
	 *  @param nTaskId - 任务id<br>
	 *  
	 *  @return jsnObj - 投票记录<br>
     *    	            .userid - 用户id；<br>
     *    	            .taskid - 任务id；<br>
     *                  .voteid - 投票操作id；<br>
     *                  .ndate - 新建时间对应的秒数；<br>										
     *                  .succ - 是否分享成功（针对分享动作），非零代表分享成功；<br>
                        .chec - 是否勾上“转载”（针对分享动作），非零代表勾上“转载”；<br>
                        .shar - 是否分享文章（针对分享动作），num-文章id，0代表无。<br>  
	 *                 
	 *           1-success；<br> 
	 *           -1-fail；<br>
	 *           
	 */
	public int readZimeitVote(int nUserId, int nTaskId, JSONObject jsnObj) {
		// 1 when a row was copied into the caller's object, -1 when none matched or the query
		// threw.
		int nResult = -1;
		
		try {
			// 读取自媒体软件投票记录表
			String[] columns = new String[] { "userid", "taskid", "voteid", "newdate", "succ", "chec", "shar" };
		    String[] args = new String[]{ Integer.toString(nUserId), Integer.toString(nTaskId) };	    

	        // With several votes by this user on the task, the row copied depends on cursor order,
	        // which is not specified since orderBy is null.
	        Cursor crsr = dbConnnect.query("zimeitvote", columns, "userid=? AND taskid=?", args, null, null, null, null);
	        
	        // 只读取一条记录
	        if (crsr.moveToNext()) {
	        	jsnObj.put("userid", crsr.getInt(crsr.getColumnIndex("userid")));
	        	jsnObj.put("taskid", crsr.getInt(crsr.getColumnIndex("taskid")));
	        	jsnObj.put("voteid", crsr.getInt(crsr.getColumnIndex("voteid")));
	        	jsnObj.put("ndate", crsr.getInt(crsr.getColumnIndex("newdate")));
	        	jsnObj.put("succ", crsr.getInt(crsr.getColumnIndex("succ")));
	        	jsnObj.put("chec", crsr.getInt(crsr.getColumnIndex("chec")));
	        	jsnObj.put("shar", crsr.getInt(crsr.getColumnIndex("shar")));
	        	
	        	nResult = 1;
	        }
	        
	        if (null != crsr) {
	        	crsr.close();	
	        }
		}
		catch(Exception exc) {
			Log.e(TAG, "readZimeitVoteOne fail!" + exc.getMessage());
		}		
		
		return nResult;
	}	
	
	/**
	 * 删除针对自媒体软件投票记录。<br>
	 * 	@param nUserId - 用户id<br>
	 *  @param nTaskId - 任务id<br>
	 *  @param nVoteId - 投票id<br>
	 *  
	 * @return 0<br>
	 */
	public int deleZimeitVote(int nUserId, int nTaskId, int nVoteId) {
		// Always 0; a missing row is not an error.
		int nResult = 0;
		try {
			// 删除指定的自媒体软件投票记录
			String strSql = "DELETE FROM zimeitvote WHERE userid=" + nUserId + " AND taskid=" + nTaskId + " AND voteid=" + nVoteId;
			dbConnnect.execSQL(strSql);		
		}
		catch(Exception exc) {
			Log.e(TAG, "deleZimeitVote fail!" + exc.getMessage());
		}		
		
		return nResult;
	}
	
	/**
	 * 判断针对自媒体平台当前任务是否进行了投票。<br>
	 * 	@param nTaskId - 任务id<br>
	 * @return nResult - 是否投票<br>
	 *           0 - 没有进行投票；<br>
	 *           1 - 已经进行了投票；<br>
	 */
	public int isVoteZimeit(int nTaskId) {
		// 1 when any stored vote exists for the task from any user, otherwise 0, including on
		// failure.
		int nResult = 0;
		
		try {
			// The ordering and LIMIT 1 only cap the result at one row; newdate is not read.
			String strSql = "SELECT newdate FROM zimeitvote WHERE taskid=" + nTaskId + " ORDER BY newdate DESC LIMIT 1";
			Cursor crsr = dbConnnect.rawQuery(strSql, null);
			while (crsr.moveToNext() ) {
				nResult = 1;
			}
			if ( null != crsr) {
				crsr.close();
			}
		}
		catch(Exception exc) {
			Log.e(TAG, "isVoteXiazai fail!" + exc.getMessage());
		}
		
		return nResult;
	}
	
	/**
	 * 获取上次投票的时间。<br>
	 * 	@param nTaskId - 任务id<br>
	 * @return lResult - 上次投票的时间（毫秒数），无记录时为-1<br>
	 */
	public long getTimeZimeit(int nTaskId) {
		// -1 when the task has no vote or the query fails.
		long lResult = -1;
		
		try {
			String strSql = "SELECT newdate FROM zimeitvote WHERE taskid=" + nTaskId + " ORDER BY newdate DESC LIMIT 1";
			Cursor crsr = dbConnnect.rawQuery(strSql, null);
			while (crsr.moveToNext() ) {
				// Latest newdate of any user's vote on the task, converted from seconds to
				// milliseconds in long.
				lResult = crsr.getLong(crsr.getColumnIndex("newdate")) * 1000;
			}
			if ( null != crsr) {
				crsr.close();
			}
		}
		catch(Exception exc) {
			Log.e(TAG, "getTimeZimeit fail!" + exc.getMessage());
		}
		
		return lResult;
	}
	
	/**
	 * 保存/更新针对自媒体软件任务纪录,若已存在则覆盖记录。<br>
	 * 	@param nTaskId - 任务id<br>
	 * 	@param strTitle - 任务标题<br>
	 * 	@param strShareAddr - 分享网址<br>
	 * 	@param lVoteTime - 投票时间<br>
	 * 	
	 *  @return 0</br>
	 */
	public int saveZimeitTask(int nTaskId, String strTitle, String strShareAddr, long lVoteTime) {
		// Always 0; failures are only logged.
		int nResult = 0;
		
		try {
			// 更新纪录表，如果已经存在则覆盖，不存在则新建
			String strSql = "REPLACE INTO zimeittask (taskid, title, saddr, votetime) VALUES " +
							"(" + nTaskId + ", ?, ?, " + lVoteTime + ")";
			// Title and share address are bound; the address is stored in column saddr, the key
			// readZimeitTask returns it under.
			dbConnnect.execSQL(strSql, new Object[] { strTitle, strShareAddr });	
		}
		catch(Exception exc) {
			Log.e(TAG, "saveZimeitTask fail!" + exc.getMessage());
		}		
		
		return nResult;
	}
	
	/**
	 * 查询针对自媒体软件任务纪录。<br>
	 * 	@param nTaskId - 任务id<br>
	 * 
	 * @return jsnObj - 任务数据<br>
	 *                  .taskid - 任务id<br>
	 *                  .title - 任务标题<br>
	 *                  .saddr - 分享网址<br>
	 *                  .votetime - 投票时间（毫秒数）<br>
	 *           
	 */
	public JSONObject readZimeitTask(int nTaskId) {
		// An empty object when the task has no row or the query fails.
		JSONObject ojb =new JSONObject(); 
		
		try {
			// 读取任务纪录表
			String[] columns = new String[] { "taskid", "title", "saddr", "votetime" };
		    String[] args = new String[]{ Integer.toString(nTaskId) };
	        Cursor crsr = dbConnnect.query("zimeittask", columns, "taskid=?", args, null, null, null, null);
	        
	        while (crsr.moveToNext()) {
	        	ojb.put("taskid", crsr.getInt(crsr.getColumnIndex("taskid")));
	        	ojb.put("title", crsr.getString(crsr.getColumnIndex("title")));
	        	ojb.put("saddr", crsr.getString(crsr.getColumnIndex("saddr")));
	        	// votetime is read as int seconds and scaled to milliseconds in long.
	        	ojb.put("votetime", crsr.getInt(crsr.getColumnIndex("votetime"))* 1000L);
        		
	        }
	        if (null != crsr) {
	        	crsr.close();	
	        }
		}
		catch(Exception exc) {
			Log.e(TAG, "readXiazaiTask fail!" + exc.getMessage());
		}		
		
		return ojb;
	}

	
	/**
	 * 保存针对自媒体软件被拉黑。<br>
	 * 	@param nUserId - 用户id<br>
	 *  @param nTaskId - 任务id<br>
	 *  @param nTsUsId - 拉黑用户id<br>
	 *  @param nBkDate - 拉黑时间对应的秒数<br>
	 * 
	 * @return 0<br>
	 */
	public int saveBlackZimeit(int nUserId, int nTaskId, int nTsUsId, int nBkDate) {
		// Always 0; one block per user and task on blackzimt, replaced on each save.
		int nResult = 0;
		try {
			// 更新拉黑纪录表，如果已经存在则覆盖，不存在则新建
			String strSql = "REPLACE INTO blackzimt (userid, taskid, tsusid, bkdate) VALUES " +
					"(" + nUserId + ", " + nTaskId + ", " + nTsUsId + ", " + nBkDate + ")";
			dbConnnect.execSQL(strSql);
		}
		catch(Exception exc) {
			Log.e(TAG, "saveBlackZimeit fail!" + exc.getMessage());
		}		
		
		return nResult;	
	}
	
	/**
	 * 查询是否被拉黑。<br>
	 * 	@param nUserId - 用户id<br>
	 *  @param nTsUsId - 拉黑用户id<br>
	 *  
	 * @return bResult - 是否被拉黑<br>
	 *                  true - 被拉黑；<br>
	 *                  false - 未被拉黑；<br>
	 */
	public boolean isBlackZimeit(int nUserId, int nTsUsId) {
		// false when no row exists, when the newest block has expired, or when the query throws.
		boolean bResult = false;
		
		try {
			// 读取拉黑纪录表
			String[] columns = new String[] { "userid", "taskid", "tsusid", "bkdate" };
		    String[] args = new String[]{ Integer.toString(nUserId), Integer.toString(nTsUsId) };	    

	        // Newest block first across every task of this publisher; only that row is tested.
	        Cursor crsr = dbConnnect.query("blackzimt", columns, "userid=? AND tsusid=?", args, null, null, "bkdate DESC", null);
	        if (crsr.moveToNext()) {
	        	int nBkDate = crsr.getInt(crsr.getColumnIndex("bkdate"));
	        	// Same seven-day rule as isBlackTask: expired once bkdate plus 604800 is below the
	        	// current second.
	        	if ( nBkDate + 604800 < System.currentTimeMillis()/1000) {
	        		// 超过7天期限则未被拉黑
	        		bResult = false;
	        		
		        }
		        else {
		        	bResult = true;
		        }
	        }
	        
	        if (null != crsr) {
	        	crsr.close();	
	        }
		}
		catch(Exception exc) {
			Log.e(TAG, "isBlackZimeit fail!" + exc.getMessage());
		}		
		
		return bResult;		
	}		
	
	/**
	 * 保存地址信息。<br>
	 * 	@param nUserId - 用户id<br>
	 *  @param strType - 地址类型<br>
	 *  @param strData- 地址数据<br>
	 *  @param lTime - 时间（毫秒数），按秒保存<br>
	 * 
	 * @return 0<br>
	 */
	public int saveLocation(int nUserId, String strType, String strData, long lTime) {
		// Always 0. Time is kept in whole seconds: lTime 1234567 ms is saved as 1234, so
		// readLocation later returns 1234000 and the sub-second part is lost.
		int nResult = 0;
		try {
			// 更新地址纪录表，如果已经存在则覆盖，不存在则新建
			long l=lTime/1000;
			// REPLACE keyed on user and type overwrites the previous entry of that type; type and
			// data are bound.
			String strSql = "REPLACE INTO location (userid, type, data, time) VALUES " +  "(" + nUserId + ", ?, ?, " + l+")";
			dbConnnect.execSQL(strSql, new Object[] { strType, strData });
		}
		catch(Exception exc) {
			Log.e(TAG, "saveLocation fail!" + exc.getMessage());
		}		
		
		return nResult;	
	}
	
	/**
	 * 查询地址信息。<br>
	 * 	@param nUserId - 用户id<br>
	 *  @param strType - 地址类型<br>
	 *  
	 * @return jsnObj - 地址信息<br>
	 *                  .userid - 用户id<br>
	 *                  .type - 地址类型<br>
	 *                  .data - 地址数据<br>
	 *                  .time - 时间（毫秒数）<br>
	 */
	public JSONObject readLocation(int nUserId, String strType) {  
		// An empty object when no entry of that type exists or the query fails.
		JSONObject ojb =new JSONObject(); 
		
		try {			
			// 读取地址相关纪录表
			String[] columns = new String[] { "userid", "type", "data", "time" };
		    String[] args = new String[]{ Integer.toString(nUserId), strType };	    

	        // userid and type form the primary key, so the loop copies at most one row.
	        Cursor crsr = dbConnnect.query("location", columns, "userid=? AND type=?", args, null, null, null, null);
	        while (crsr.moveToNext()) {
	        	ojb.put("userid", crsr.getInt(crsr.getColumnIndex("userid")));
	        	ojb.put("type", crsr.getString(crsr.getColumnIndex("type")));
	        	ojb.put("data", crsr.getString(crsr.getColumnIndex("data")));
	        	// Scales the stored seconds back to milliseconds in long.
	        	long l =crsr.getLong(crsr.getColumnIndex("time"))*1000;
	        	ojb.put("time", l);
	        }	        
	        if (null != crsr) {
	        	crsr.close();	
	        }
		}
		catch(Exception exc) {
			Log.e(TAG, "readLocation fail!" + exc.getMessage());
		}		
		
		return ojb;  
	}
}
