package com.tordevia.tangshan.bean;

/**
 * CPU 卡充值步骤应答
 */
public class CpuRechargeBean extends Common {
	private String STEP;
	private String QMONEY;
	private String HMONEY;
	private String SERNO;
	private String SIGN;
	private OUTAPDU OUTAPDU;

	public String getSTEP() {
		return STEP;
	}

	public void setSTEP(String STEP) {
		this.STEP = STEP;
	}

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

	public String getSERNO() {
		return SERNO;
	}

	public void setSERNO(String SERNO) {
		this.SERNO = SERNO;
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
