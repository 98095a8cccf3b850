/*
 * Wraps the call state and msg with a list of RechargeBillDetail. The list is null, not empty,
 * when nothing filled it.
 */
package com.tordevia.tangshan.bean.qrcode;

import java.util.List;

/**
 * 充值记录（getRecharge）的返回
 */
public class RechargeList {
	private int state;
	private String msg;
	private List<RechargeBillDetail> rechargeList;

	public int getState() {
		return state;
	}

	public String getMsg() {
		return msg;
	}

	public List<RechargeBillDetail> getRechargeList() {
		return rechargeList;
	}
}
