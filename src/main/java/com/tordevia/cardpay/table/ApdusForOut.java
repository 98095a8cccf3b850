package com.tordevia.cardpay.table;

/**
 * 服务器下发、需透传给卡片的一条指令：指令数据、数据标识和期望的状态字（空时为 9000）。
 */
public class ApdusForOut {

	private final String apduData;
	private final String dataFlag;
	private final String retSw;

	public ApdusForOut(String apduData, String dataFlag, String retSw) {
		this.apduData = apduData;
		this.dataFlag = dataFlag;
		this.retSw = retSw;
	}

	public String getApduData() {
		return apduData;
	}

	public String getRetSw() {
		return retSw;
	}
}
