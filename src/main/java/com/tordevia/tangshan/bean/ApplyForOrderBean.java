package com.tordevia.tangshan.bean;

/**
 * 下单结果
 */
public class ApplyForOrderBean {
	private String RETCODE;
	private String RETMSG;
	private String ORDERNO;
	private String SIGN;

	public String getRETCODE() {
		return RETCODE;
	}

	public String getRETMSG() {
		return RETMSG;
	}

	public String getORDERNO() {
		return ORDERNO;
	}

	public String getSIGN() {
		return SIGN;
	}
}
