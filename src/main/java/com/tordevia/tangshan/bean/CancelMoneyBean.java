package com.tordevia.tangshan.bean;

/**
 * 退款结果
 */
public class CancelMoneyBean {
	private String RETCODE;
	private String RETMSG;

	public String getRETCODE() {
		return RETCODE;
	}

	public String getRETMSG() {
		return RETMSG;
	}
}
