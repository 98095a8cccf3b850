/*
 * Response bean holding a list of UNION entries. Each entry pairs an APDUS command string with
 * five position strings.
 */
package com.tordevia.tangshan.bean;

import java.util.List;

/**
 * 读交易记录的指令和各字段在记录中的位置（"起,止"）
 */
public class CardConsumeBean extends Common {
	private List<UNION> UNION;

	public List<UNION> getUNION() {
		return UNION;
	}

	/**
	 * The class comment states that positions come as "start,end" text, so callers must split and
	 * parse them before indexing into a record.
	 */
	public static class UNION {
		private String APDUS;
		private String TNUM;
		private String TMONEY;
		private String TTYPE;
		private String TTER;
		private String TTIME;

		public String getAPDUS() {
			return APDUS;
		}

		public String getTNUM() {
			return TNUM;
		}

		public String getTMONEY() {
			return TMONEY;
		}

		public String getTTYPE() {
			return TTYPE;
		}

		public String getTTER() {
			return TTER;
		}

		public String getTTIME() {
			return TTIME;
		}
	}
}
