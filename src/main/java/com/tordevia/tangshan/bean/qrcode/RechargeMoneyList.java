/*
 * Wraps state and msg with rechargeSetMoneyList, whose items each hold one amount string. The list
 * stays null unless it is filled.
 */
package com.tordevia.tangshan.bean.qrcode;

import java.util.List;

/**
 * 充值设置（getRechargeSet）的返回
 */
public class RechargeMoneyList {
	private int state;
	private String msg;
	private List<RechargeMoney> rechargeSetMoneyList;

	public int getState() {
		return state;
	}

	public String getMsg() {
		return msg;
	}

	public List<RechargeMoney> getRechargeSetMoneyList() {
		return rechargeSetMoneyList;
	}
}
