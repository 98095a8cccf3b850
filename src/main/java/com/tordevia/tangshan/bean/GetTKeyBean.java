package com.tordevia.tangshan.bean;

public class GetTKeyBean {
	private String RETCODE;
	private String RETMSG;
	private String TKEY;

	public String getRETCODE() {
		return RETCODE;
	}

	public String getRETMSG() {
		return RETMSG;
	}

	public String getTKEY() {
		return TKEY;
	}
}
