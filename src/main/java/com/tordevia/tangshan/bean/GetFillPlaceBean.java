/*
 * Result bean with a COUNT string and a list of NOTICE entries, one per place.
 */
package com.tordevia.tangshan.bean;

import java.util.List;

/**
 * 补登网点查询结果
 */
public class GetFillPlaceBean extends Common {
	private String COUNT;
	private List<NOTICE> NOTICE;

	public String getCOUNT() {
		return COUNT;
	}

	public List<NOTICE> getNOTICE() {
		return NOTICE;
	}

	/**
	 * One place entry. Every value, including EJD and EWD, is kept as a string, so any numeric use
	 * needs parsing by the caller, and all six stay null unless deserialization fills them.
	 */
	public static class NOTICE {
		private String EQUIPMENTNO;
		private String ELOCAL;
		private String EQUIPSTATE;
		private String EJD;
		private String EWD;
		private String EADDRESS;

		public String getEQUIPMENTNO() {
			return EQUIPMENTNO;
		}

		public String getELOCAL() {
			return ELOCAL;
		}

		public String getEQUIPSTATE() {
			return EQUIPSTATE;
		}

		public String getEJD() {
			return EJD;
		}

		public String getEWD() {
			return EWD;
		}

		public String getEADDRESS() {
			return EADDRESS;
		}
	}
}
