/*
 * One recharge entry with seven string fields. Amounts, times and states are left unparsed, so any
 * sorting or summing needs conversion by the caller.
 */
package com.tordevia.tangshan.bean.qrcode;

/**
 * 一条充值记录
 */
public class RechargeBillDetail {
	private String rechargeId;
	private String rechargeSum;
	private String rechargeState;
	private String creatTime;
	private String orderType;
	private String payType;
	private String month;

	public String getRechargeId() {
		return rechargeId;
	}

	public String getRechargeSum() {
		return rechargeSum;
	}

	public String getRechargeState() {
		return rechargeState;
	}

	public String getCreatTime() {
		return creatTime;
	}

	public String getOrderType() {
		return orderType;
	}

	public String getPayType() {
		return payType;
	}

	public String getMonth() {
		return month;
	}
}
