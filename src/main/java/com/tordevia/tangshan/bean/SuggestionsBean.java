package com.tordevia.tangshan.bean;

public class SuggestionsBean {
	private String RETCODE;
	private String RETMSG;

	public String getRETCODE() {
		return RETCODE;
	}

	public String getRETMSG() {
		return RETMSG;
	}
}
