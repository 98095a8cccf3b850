package com.tordevia.cardpay.table;

/**
 * 一条读卡指令：结果在返回表中的键（"1"…"4"）和指令本身。
 */
public class Apdus {

	private final String key;
	private final String apdu;

	public Apdus(String key, String apdu) {
		this.key = key;
		this.apdu = apdu;
	}

	public String getKey() {
		return key;
	}

	public String getApdu() {
		return apdu;
	}
}
