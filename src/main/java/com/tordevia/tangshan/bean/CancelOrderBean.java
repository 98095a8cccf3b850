package com.tordevia.tangshan.bean;

/**
 * 取消订单结果
 */
public class CancelOrderBean {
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

	public void setRETCODE(String RETCODE) {
		this.RETCODE = RETCODE;
	}

	public void setRETMSG(String RETMSG) {
		this.RETMSG = RETMSG;
	}

	public void setPAYISOK(String PAYISOK) {
		this.PAYISOK = PAYISOK;
	}
}
