/*
 * Returns a list of CardInfo items together with real-name and ID-number strings. Each item reuses
 * the CardInfo shape, including its own state and msg fields.
 */
package com.tordevia.tangshan.bean.qrcode;

import java.util.List;

/**
 * 云月票卡列表（getcardParm）的返回
 */
public class CardList {
	/**
	 * As a primitive int, state reads as 0 when no value was filled in.
	 */
	private int state;
	private String msg;
	private List<CardInfo> cardList;
	private String realName;
	private String realIdno;

	public int getState() {
		return state;
	}

	public String getMsg() {
		return msg;
	}

	public List<CardInfo> getCardList() {
		return cardList;
	}

	public String getRealName() {
		return realName;
	}

	public String getRealIdno() {
		return realIdno;
	}
}
