/*
 * Plain pair of card number and nickname strings, used as the element type of the CARDS lists in
 * GetCardNosBean and QueryCollectBean.
 */
package com.tordevia.tangshan.bean;

/**
 * 收藏的卡号
 */
public class CardsBean {
	private String CARDNO;
	private String NICKNAME;

	public String getCARDNO() {
		return CARDNO;
	}

	public String getNICKNAME() {
		return NICKNAME;
	}
}
