package com.tordevia.tangshan.bean;

import java.util.List;

/**
 * 用户充值过的卡号
 */
public class GetCardNosBean {
	private String RETCODE;
	private String RETMSG;
	private String CARDAllCOUNT;
	private List<CardsBean> CARDS;

	public String getRETCODE() {
		return RETCODE;
	}

	public String getRETMSG() {
		return RETMSG;
	}

	public String getCARDAllCOUNT() {
		return CARDAllCOUNT;
	}

	public List<CardsBean> getCARDS() {
		return CARDS;
	}
}
