package com.tordevia.tangshan.bean;

public class GetPubkeyBean {
	private String RETCODE;
	private String RETMSG;
	private String PUBKEY;

	public String getRETCODE() {
		return RETCODE;
	}

	public String getRETMSG() {
		return RETMSG;
	}

	public String getPUBKEY() {
		return PUBKEY;
	}
}
