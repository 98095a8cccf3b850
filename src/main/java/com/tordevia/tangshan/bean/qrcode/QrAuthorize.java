/*
 * Carries the int state, msg and an authorizeData string. The string is returned as received, with
 * no decoding in this class.
 */
package com.tordevia.tangshan.bean.qrcode;

/**
 * 乘车码授权（getAuthorize）的返回
 */
public class QrAuthorize {
	private int state;
	private String msg;
	private String authorizeData;

	public int getState() {
		return state;
	}

	public String getMsg() {
		return msg;
	}

	public String getAuthorizeData() {
		return authorizeData;
	}
}
