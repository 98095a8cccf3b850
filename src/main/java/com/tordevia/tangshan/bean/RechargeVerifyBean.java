package com.tordevia.tangshan.bean;

/**
 * 充值校验结果
 */
public class RechargeVerifyBean {
	private String RETCODE;
	private String RETMSG;
	private String ISOK;

	public String getRETCODE() {
		return RETCODE;
	}

	public String getRETMSG() {
		return RETMSG;
	}

	public String getISOK() {
		return ISOK;
	}
}
