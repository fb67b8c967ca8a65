package com.example.sock;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * This file is an excerpt of the SockThread class. It holds the command-sending methods that
 * build a JSON request (uid, cmd, ver, seq, flg, cmp, rst, val) and pass it to appendCommand.
 * Members used here but declared elsewhere in the class:
 *   private void appendCommand(JSONObject jsnCmd)
 */
public class SockThread {
    /**
     * Starts at 0 and is copied into "uid" when each request is built, so a request built before
     * the class assigns it carries uid 0.
     */
    private int nUserId = 0;
    /**
     * Every sender below checks this first. While it is false, nothing is built and the method
     * returns 0.
     */
    private boolean bConn = false;

    /**
     * Queues command 35 with an empty val. Returns 1 once appendCommand has returned, and 0 when
     * not connected or when building or appending throws. A 1 means the command was handed to
     * appendCommand, not that any reply arrived.
     */
    public int queryCash() {
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				// An empty object keeps "val" present as {} for commands that take no arguments.
				JSONObject jsnVal = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", 35);
				// The ver, flg, cmp and rst values are identical in every sender in this class, so
				// a change to one has to be repeated in each method.
				jsnCmd.put("ver", 100);
				// Each request takes its own seq at build time, so two calls produce two separate
				// seq values from SockSeq.
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				// This is set only after appendCommand returns, so an exception thrown there
				// leaves the result at 0.
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 37 with an empty val; returns 1 or 0 as in queryCash.
	 */
	public int getWixiInfo() {
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				JSONObject jsnVal = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", 37);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 38 with an empty val plus the bAuth flag.
	 */
	public int getWixiUser(boolean bAuth) {
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				JSONObject jsnVal = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", 38);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
                // The flag sits beside "val" at the top level under the key "auto", not inside
                // val, so the receiver has to read it from there.
                jsnCmd.put("auto", bAuth);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 39 with the caller's object as val. With org.json, putting a null value
	 * removes the key, so a null argument yields a request with no "val" member rather than a null
	 * one. The same holds for every sender that takes jsnVal.
	 */
	public int addWixiUser(JSONObject jsnVal) {
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", 39);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 40 with the caller's object as val.
	 */
	public int delWixiUser(JSONObject jsnVal) {
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", 40);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 41 with the caller's object as val.
	 */
	public int getWixiExch(JSONObject jsnVal) {
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", 41);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 42 with an empty val.
	 */
	public int getWixiList() {
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				JSONObject jsnVal = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", 42);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 45 with the caller's object as val. The command numbers here are not
	 * contiguous (42 is followed by 45), so none can be derived from a neighbour's.
	 */
	public int saveWxVote(JSONObject jsnVal) {
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", 45);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 46 with the caller's object as val.
	 */
	public int editWxVote(JSONObject jsnVal) {
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", 46);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 47 with the caller's object as val.
	 */
	public int deleWxVote(JSONObject jsnVal) {
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", 47);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 48 with the caller's object as val.
	 */
	public int saveWxScreen(JSONObject jsnVal) {
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", 48);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 49 with the caller's object as val.
	 */
	public int editWxScreen(JSONObject jsnVal) {
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", 49);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 50 with the caller's object as val.
	 */
	public int deleWxScreen(JSONObject jsnVal) {
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", 50);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 51 with the caller's object as val.
	 */
	public int getWxVoteList(JSONObject jsnVal) {
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", 51);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 52 with the caller's object as val.
	 */
	public int getWxVtBkList(JSONObject jsnVal) {
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", 52);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 56 with the caller's object as val.
	 */
	public int applyWxVote(JSONObject jsnVal) {
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", 56);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * This is the only sender whose val is a JSON array instead of an object. It queues command
	 * 57.
	 */
	public int userPhone(JSONArray jsnVal) {
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", 57);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 58 with an empty val.
	 */
	public int weixinCash() {
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				JSONObject jsnVal = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", 58);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 59 with an empty val.
	 */
	public int sysMessage() {
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				JSONObject jsnVal = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", 59);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 60 with an empty val.
	 */
	public int getTabaInfo() {
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				JSONObject jsnVal = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", 60);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 82, which is outside the 60 to 70 run used by the surrounding Taba methods.
	 * Check the number against this method itself, not against its position in the file.
	 */
	public int saveTabaInfo(JSONObject jsnVal) {
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", 82);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 61, with bAuth sent as the top-level "auto" key beside an empty val, as in
	 * getWixiUser.
	 */
	public int getTabaUser(boolean bAuth) {
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				JSONObject jsnVal = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", 61);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				jsnCmd.put("auto", bAuth);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 62 with the caller's object as val.
	 */
	public int addTabaUser(JSONObject jsnVal) {
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", 62);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 63 with the caller's object as val.
	 */
	public int delTabaUser(JSONObject jsnVal) {
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", 63);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 64 with the caller's object as val.
	 */
	public int getTabaExch(JSONObject jsnVal) {
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", 64);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 65 with an empty val.
	 */
	public int getTabaList() {
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				JSONObject jsnVal = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", 65);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 68 with the caller's object as val.
	 */
	public int saveTbVote(JSONObject jsnVal) {
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", 68);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 69 with the caller's object as val.
	 */
	public int editTbVote(JSONObject jsnVal) {
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", 69);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

	/**
	 * Queues command 70 with the caller's object as val.
	 */
	public int deleTbVote(JSONObject jsnVal) {
		int nResult = 0;
		if(bConn == true) {
			try {
				JSONObject jsnCmd = new JSONObject();
				jsnCmd.put("uid", nUserId);
				jsnCmd.put("cmd", 70);
				jsnCmd.put("ver", 100);
				jsnCmd.put("seq", SockSeq.getSeq());
				jsnCmd.put("flg", 1);
				jsnCmd.put("cmp", 0);
				jsnCmd.put("rst", 0);
				jsnCmd.put("val", jsnVal);
				this.appendCommand(jsnCmd);
				nResult = 1;
			} catch (Exception e) { e.printStackTrace(); }
		}
		return nResult;
	}

}
