/*
 * Order query result: two count strings and a list of ORDER entries on top of Common's result code
 * and message. Each entry is Serializable and holds twenty-three strings. The first seventeen
 * share their names with the camel-case fields of Order, and the last six have no counterpart
 * there.
 */
package com.tordevia.tangshan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单查询结果
 */
public class QueryOrderBean extends Common {
	/**
	 * Both counts are kept as strings, and neither is compared with ORDER.size() here.
	 */
	private String ORDERAllCOUNT;
	private String ORDERCOUNT;
	private List<ORDER> ORDER;

	public String getORDERAllCOUNT() {
		return ORDERAllCOUNT;
	}

	public String getORDERCOUNT() {
		return ORDERCOUNT;
	}

	public List<ORDER> getORDER() {
		return ORDER;
	}

	/**
	 * Serializable on its own, so a single entry can go through Java serialization. The outer
	 * QueryOrderBean extends Common, which does not implement Serializable.
	 */
	public static class ORDER implements Serializable {
		private String CARDNO;
		private String CITYNO;
		private String FINISHTIME;
		private String ORDERMONEY;
		private String ORDERNO;
		private String ORDERSTATE;
		private String ORDERTIME;
		private String ORDERTYPE;
		private String PAYTIME;
		private String POUNDAGE;
		private String PAYTYPE;
		private String SUPPLYTYPE;
		private String SUPPLYTIME;
		private String THIRDORDERNO;
		private String SDATE;
		private String EDATE;
		private String MONTHMONEYTYPE;
		/**
		 * The fields from YCDATE down to ONAME have no matching field in Order, so copying an
		 * entry into Order leaves them behind.
		 */
		private String YCDATE;
		private String B_MT_EDATE;
		private String DISCERNSTATE;
		private String SAFESTATE;
		private String OIDNO;
		private String ONAME;

		public String getCARDNO() {
			return CARDNO;
		}

		public String getCITYNO() {
			return CITYNO;
		}

		public String getFINISHTIME() {
			return FINISHTIME;
		}

		public String getORDERMONEY() {
			return ORDERMONEY;
		}

		public String getORDERNO() {
			return ORDERNO;
		}

		public String getORDERSTATE() {
			return ORDERSTATE;
		}

		public String getORDERTIME() {
			return ORDERTIME;
		}

		public String getORDERTYPE() {
			return ORDERTYPE;
		}

		public String getPAYTIME() {
			return PAYTIME;
		}

		public String getPOUNDAGE() {
			return POUNDAGE;
		}

		public String getPAYTYPE() {
			return PAYTYPE;
		}

		public String getSUPPLYTYPE() {
			return SUPPLYTYPE;
		}

		public String getSUPPLYTIME() {
			return SUPPLYTIME;
		}

		public String getTHIRDORDERNO() {
			return THIRDORDERNO;
		}

		public String getSDATE() {
			return SDATE;
		}

		public String getEDATE() {
			return EDATE;
		}

		public String getMONTHMONEYTYPE() {
			return MONTHMONEYTYPE;
		}

		public String getYCDATE() {
			return YCDATE;
		}

		public String getB_MT_EDATE() {
			return B_MT_EDATE;
		}

		public String getDISCERNSTATE() {
			return DISCERNSTATE;
		}

		public String getSAFESTATE() {
			return SAFESTATE;
		}

		public String getOIDNO() {
			return OIDNO;
		}

		public String getONAME() {
			return ONAME;
		}
	}
}
