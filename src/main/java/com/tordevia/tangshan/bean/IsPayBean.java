/*
 * Adds read-only STATE, CARDNO, PAYTIME and SIGN strings to the shared result fields. Nothing in
 * the class sets them.
 */
package com.tordevia.tangshan.bean;

/**
 * 订单是否已支付
 */
public class IsPayBean extends Common {
	private String STATE;
	private String CARDNO;
	private String PAYTIME;
	private String SIGN;

	public String getSTATE() {
		return STATE;
	}

	public String getCARDNO() {
		return CARDNO;
	}

	public String getPAYTIME() {
		return PAYTIME;
	}

	public String getSIGN() {
		return SIGN;
	}
}
