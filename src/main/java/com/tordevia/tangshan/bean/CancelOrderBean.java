/*
 * Adds one settable PAYISOK string to the RETCODE and RETMSG fields inherited from Common.
 */
package com.tordevia.tangshan.bean;

/**
 * 取消订单结果
 */
public class CancelOrderBean extends Common {
	private String PAYISOK;

	public String getPAYISOK() {
		return PAYISOK;
	}

	public void setPAYISOK(String PAYISOK) {
		this.PAYISOK = PAYISOK;
	}
}
