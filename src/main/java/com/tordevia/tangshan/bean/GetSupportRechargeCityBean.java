package com.tordevia.tangshan.bean;

import java.util.List;

public class GetSupportRechargeCityBean {
	private String RETCODE;
	private String RETMSG;
	private List<CITYS> CITYS;

	public String getRETCODE() {
		return RETCODE;
	}

	public String getRETMSG() {
		return RETMSG;
	}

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
