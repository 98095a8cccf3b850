/*
 * One ride entry with lineNo, busNo, paid and ridingTime, all strings, so paid must be parsed
 * before any arithmetic.
 */
package com.tordevia.tangshan.bean.qrcode;

/**
 * 一条乘车记录
 */
public class RidingBillDetail {
	private String lineNo;
	private String busNo;
	private String paid;
	private String ridingTime;

	public String getLineNo() {
		return lineNo;
	}

	public String getBusNo() {
		return busNo;
	}

	public String getPaid() {
		return paid;
	}

	public String getRidingTime() {
		return ridingTime;
	}
}
