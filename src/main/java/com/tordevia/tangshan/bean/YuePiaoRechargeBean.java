/*
 * Adds two settable date strings, NEXTCHECKYEARDATE and YCDATE, to the shared write-step fields.
 * Both are kept unparsed.
 */
package com.tordevia.tangshan.bean;

/**
 * 月票圈存 / 年检写卡步骤应答
 */
public class YuePiaoRechargeBean extends WriteCardStepBean {
	private String NEXTCHECKYEARDATE;
	private String YCDATE;

	public String getNEXTCHECKYEARDATE() {
		return NEXTCHECKYEARDATE;
	}

	public void setNEXTCHECKYEARDATE(String NEXTCHECKYEARDATE) {
		this.NEXTCHECKYEARDATE = NEXTCHECKYEARDATE;
	}

	public String getYCDATE() {
		return YCDATE;
	}

	public void setYCDATE(String YCDATE) {
		this.YCDATE = YCDATE;
	}
}
