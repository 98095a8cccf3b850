package com.tordevia.tangshan.bean;

public class LoginBean {
	private String RETCODE;
	private String RETMSG;
	private String USERID;
	private String TEMINALID;
	private String TESTOVERFLAG;
	private String SIGN;

	public String getRETCODE() {
		return RETCODE;
	}

	public String getRETMSG() {
		return RETMSG;
	}

	public String getUSERID() {
		return USERID;
	}

	public String getTEMINALID() {
		return TEMINALID;
	}

	public String getTESTOVERFLAG() {
		return TESTOVERFLAG;
	}

	public String getSIGN() {
		return SIGN;
	}
}
