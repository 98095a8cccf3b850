/*
 * A single amount kept as a string rather than a number.
 */
package com.tordevia.tangshan.bean.qrcode;

/**
 * 充值设置金额（元）
 */
public class RechargeMoney {
	private String rechargeMoney;

	public String getRechargeMoney() {
		return rechargeMoney;
	}
}
