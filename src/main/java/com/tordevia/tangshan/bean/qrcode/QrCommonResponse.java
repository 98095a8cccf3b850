/*
 * Holds only state and msg. The other qrcode responses repeat these two fields rather than
 * extending this class.
 */
package com.tordevia.tangshan.bean.qrcode;

/**
 * 云月票接口的通用返回
 */
public class QrCommonResponse {
	private int state;
	private String msg;

	public int getState() {
		return state;
	}

	public String getMsg() {
		return msg;
	}
}
