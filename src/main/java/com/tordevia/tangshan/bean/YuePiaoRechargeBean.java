package com.tordevia.tangshan.bean;

/**
 * 月票圈存 / 年检写卡步骤应答
 */
public class YuePiaoRechargeBean extends Common {
	private String STEP;
	private String SERNO;
	private String NEXTCHECKYEARDATE;
	private String YCDATE;
	private String SIGN;
	private OUTAPDU OUTAPDU;

	public String getSTEP() {
		return STEP;
	}

	public void setSTEP(String STEP) {
		this.STEP = STEP;
	}

	public String getSERNO() {
		return SERNO;
	}

	public void setSERNO(String SERNO) {
		this.SERNO = SERNO;
	}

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

	public String getSIGN() {
		return SIGN;
	}

	public void setSIGN(String SIGN) {
		this.SIGN = SIGN;
	}

	public OUTAPDU getOUTAPDU() {
		return OUTAPDU;
	}

	public void setOUTAPDU(OUTAPDU OUTAPDU) {
		this.OUTAPDU = OUTAPDU;
	}
}
