/*
 * Holds a total-count string and a list of CardsBean entries. The count stays a string and is not
 * checked against the list size.
 */
package com.tordevia.tangshan.bean;

import java.util.List;

/**
 * 用户充值过的卡号
 */
public class GetCardNosBean extends Common {
	private String CARDAllCOUNT;
	private List<CardsBean> CARDS;

	public String getCARDAllCOUNT() {
		return CARDAllCOUNT;
	}

	public List<CardsBean> getCARDS() {
		return CARDS;
	}
}
