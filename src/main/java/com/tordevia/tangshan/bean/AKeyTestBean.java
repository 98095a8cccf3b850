package com.tordevia.tangshan.bean;

import java.util.List;

/**
 * 一键测试指令
 */
public class AKeyTestBean {
	private String RETCODE;
	private String RETMSG;
	private List<UNION> UNION;

	public String getRETCODE() {
		return RETCODE;
	}

	public String getRETMSG() {
		return RETMSG;
	}

	public List<UNION> getUNION() {
		return UNION;
	}

	public static class UNION {
		private String APDUSXYY;
		private String APDUSXF;
		private String TIME;
		private String TIMEOVERAPDUSXF;

		public String getAPDUSXYY() {
			return APDUSXYY;
		}

		public String getAPDUSXF() {
			return APDUSXF;
		}

		public String getTIME() {
			return TIME;
		}

		public String getTIMEOVERAPDUSXF() {
			return TIMEOVERAPDUSXF;
		}
	}
}
