package com.tordevia.tangshan.bean;

/**
 * 支付确认结果
 */
public class PayConfirmBean {
	private String RETCODE;
	private String RETMSG;
	private String PAYISOK;

	public String getRETCODE() {
		return RETCODE;
	}

	public String getRETMSG() {
		return RETMSG;
	}

	public String getPAYISOK() {
		return PAYISOK;
	}
}
