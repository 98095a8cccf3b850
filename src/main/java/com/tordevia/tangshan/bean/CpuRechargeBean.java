/*
 * Extends the shared write-card step fields with two settable money strings, QMONEY and HMONEY,
 * kept unparsed.
 */
package com.tordevia.tangshan.bean;

/**
 * CPU 卡充值步骤应答
 */
public class CpuRechargeBean extends WriteCardStepBean {
	private String QMONEY;
	private String HMONEY;

	public String getQMONEY() {
		return QMONEY;
	}

	public void setQMONEY(String QMONEY) {
		this.QMONEY = QMONEY;
	}

	public String getHMONEY() {
		return HMONEY;
	}

	public void setHMONEY(String HMONEY) {
		this.HMONEY = HMONEY;
	}
}
