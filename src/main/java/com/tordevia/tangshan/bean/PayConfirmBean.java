/*
 * Adds a read-only PAYISOK string to the inherited result code and message.
 */
package com.tordevia.tangshan.bean;

/**
 * 支付确认结果
 */
public class PayConfirmBean extends Common {
	private String PAYISOK;

	public String getPAYISOK() {
		return PAYISOK;
	}
}
