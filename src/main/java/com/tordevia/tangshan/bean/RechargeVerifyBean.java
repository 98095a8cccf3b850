/*
 * Adds a read-only ISOK string to the inherited result code and message.
 */
package com.tordevia.tangshan.bean;

/**
 * 充值校验结果
 */
public class RechargeVerifyBean extends Common {
	private String ISOK;

	public String getISOK() {
		return ISOK;
	}
}
