/*
 * One shape serves several responses, so an instance may have only some of its fields filled.
 * These cover the call's state and msg, the card identity and status strings, and a list of
 * per-month details.
 */
package com.tordevia.tangshan.bean.qrcode;

import java.util.ArrayList;

/**
 * 云月票卡：列表项、余额（getBalance）及申领（applyMonthCard）的返回
 */
public class CardInfo {
	/**
	 * state is a primitive int, so a missing value reads as 0 rather than null.
	 */
	private int state;
	private String msg;
	private String cardId;
	private String cardNo;
	private String cardState;
	private String hasNegative;
	private ArrayList<CardMonthDetail> detail;

	public int getState() {
		return state;
	}

	public String getMsg() {
		return msg;
	}

	public String getCardId() {
		return cardId;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getCardState() {
		return cardState;
	}

	public String getHasNegative() {
		return hasNegative;
	}

	public ArrayList<CardMonthDetail> getDetail() {
		return detail;
	}
}
