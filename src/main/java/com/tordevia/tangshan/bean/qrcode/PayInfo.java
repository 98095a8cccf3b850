/*
 * Carries the int call state and msg together with the payUrl and orderNo of the new order. state
 * reads 0 when absent.
 */
package com.tordevia.tangshan.bean.qrcode;

/**
 * 云月票充值下单的返回
 */
public class PayInfo {
	private int state;
	private String msg;
	private String payUrl;
	private String orderNo;

	public int getState() {
		return state;
	}

	public String getMsg() {
		return msg;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public String getOrderNo() {
		return orderNo;
	}
}
