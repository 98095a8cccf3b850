package com.tordevia.tangshan.bean;

public class getSupportMoneysBean {
	private String RETCODE;
	private String RETMSG;
	private String LIMITINFO;

	public String getRETCODE() {
		return RETCODE;
	}

	public String getRETMSG() {
		return RETMSG;
	}

	public String getLIMITINFO() {
		return LIMITINFO;
	}
}
