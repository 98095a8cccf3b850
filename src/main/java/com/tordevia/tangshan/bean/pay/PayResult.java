/*
 * Holds the top-level result and msg strings plus a nested Data object with orderId and
 * aliPayData. getData returns null unless a Data object was filled in.
 */
package com.tordevia.tangshan.bean.pay;

/**
 * 支付下单接口（payApply）的返回
 */
public class PayResult {
	private String result;
	private String msg;
	private Data data;

	public String getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private String orderId;
		private String aliPayData;

		public String getOrderId() {
			return orderId;
		}

		public String getAliPayData() {
			return aliPayData;
		}
	}
}
