package com.tordevia.tangshan.bean;

import java.util.List;

/**
 * Result bean with a list of CITYS entries, each holding CITYNO, SCITYCODE and CNAME strings, all
 * null unless filled by deserialization.
 */
public class GetSupportRechargeCityBean extends Common {
	private List<CITYS> CITYS;

	public List<CITYS> getCITYS() {
		return CITYS;
	}

	public static class CITYS {
		private String CITYNO;
		private String SCITYCODE;
		private String CNAME;

		public String getCITYNO() {
			return CITYNO;
		}

		public String getSCITYCODE() {
			return SCITYCODE;
		}

		public String getCNAME() {
			return CNAME;
		}
	}
}
