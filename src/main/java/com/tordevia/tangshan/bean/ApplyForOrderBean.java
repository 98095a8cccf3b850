/*
 * Adds an order number and a SIGN string to the RETCODE and RETMSG fields shared through Common.
 */
package com.tordevia.tangshan.bean;

/**
 * 下单结果
 */
public class ApplyForOrderBean extends Common {
	private String ORDERNO;
	private String SIGN;

	public String getORDERNO() {
		return ORDERNO;
	}

	public String getSIGN() {
		return SIGN;
	}
}
