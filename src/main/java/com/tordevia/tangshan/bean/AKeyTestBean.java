/*
 * Response bean that extends Common with a list of UNION entries. Each entry holds four string
 * values that are only read through getters.
 */
package com.tordevia.tangshan.bean;

import java.util.List;

/**
 * 一键测试指令
 */
public class AKeyTestBean extends Common {
	private List<UNION> UNION;

	public List<UNION> getUNION() {
		return UNION;
	}

	/**
	 * One list entry. The class never assigns these fields, so each getter returns null unless
	 * deserialization filled the object.
	 */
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
