package com.tordevia.tangshan.bean;

/**
 * 手续费
 */
public class PoundageBean {
	private String RETCODE;
	private String RETMSG;
	private String POUNDAGE;

	public String getRETCODE() {
		return RETCODE;
	}

	public String getRETMSG() {
		return RETMSG;
	}

	public String getPOUNDAGE() {
		return POUNDAGE;
	}
}
