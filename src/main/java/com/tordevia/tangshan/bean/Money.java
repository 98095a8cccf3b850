/*
 * Option values are fixed at construction, because the class offers no setters.
 */
package com.tordevia.tangshan.bean;

/**
 * 充值金额选项
 */
public class Money {
	private String money;
	private String state;
	private String monthType;

	/**
	 * Arguments are stored exactly as given. Null is not rejected and is returned as null by the
	 * getters.
	 */
	public Money(String money, String state, String monthType) {
		this.money = money;
		this.state = state;
		this.monthType = monthType;
	}

	public String getMoney() {
		return money;
	}

	public String getMonthType() {
		return monthType;
	}
}
