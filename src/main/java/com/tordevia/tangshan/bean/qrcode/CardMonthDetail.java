/*
 * All four values are strings. Per the class comment wMoney is in fen, so showing it in yuan means
 * parsing and dividing by 100: "1250" becomes 12.50.
 */
package com.tordevia.tangshan.bean.qrcode;

/**
 * 云月票某月的明细（金额单位：分）
 */
public class CardMonthDetail {
	private String year;
	private String month;
	private String wMoney;
	private String suplyTimes;

	public String getYear() {
		return year;
	}

	public String getMonth() {
		return month;
	}

	public String getwMoney() {
		return wMoney;
	}

	public String getSuplyTimes() {
		return suplyTimes;
	}
}
