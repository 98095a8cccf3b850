/*
 * Wraps state and msg with billList, a list of RidingBillDetail entries that stays null unless
 * deserialization fills it.
 */
package com.tordevia.tangshan.bean.qrcode;

import java.util.List;

/**
 * 乘车记录（getBill）的返回
 */
public class RidingRecordList {
	private int state;
	private String msg;
	private List<RidingBillDetail> billList;

	public int getState() {
		return state;
	}

	public String getMsg() {
		return msg;
	}

	public List<RidingBillDetail> getBillList() {
		return billList;
	}
}
