package com.tordevia.tangshan.bean;

/**
 * Adds read-only USERID, TEMINALID, TESTOVERFLAG and SIGN strings to the shared result fields. The
 * class has no setters, so they stay null unless deserialized.
 */
public class LoginBean extends Common {
	private String USERID;
	private String TEMINALID;
	private String TESTOVERFLAG;
	private String SIGN;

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
