package com.tordevia.tangshan.bean;

import java.util.List;

/**
 * 收藏卡号查询结果
 */
public class QueryCollectBean {
	private String RETCODE;
	private String RETMSG;
	private List<CardsBean> CARDS;

	public String getRETCODE() {
		return RETCODE;
	}

	public String getRETMSG() {
		return RETMSG;
	}

	public List<CardsBean> getCARDS() {
		return CARDS;
	}
}
