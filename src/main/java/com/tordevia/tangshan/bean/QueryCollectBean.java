/*
 * Holds the list of CardsBean entries returned alongside the shared result fields.
 */
package com.tordevia.tangshan.bean;

import java.util.List;

/**
 * 收藏卡号查询结果
 */
public class QueryCollectBean extends Common {
	private List<CardsBean> CARDS;

	public List<CardsBean> getCARDS() {
		return CARDS;
	}
}
