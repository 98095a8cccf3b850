/*
 * Base class for write-card step responses. CpuRechargeBean and YuePiaoRechargeBean both extend
 * it, so a step handler can read STEP, SERNO, SIGN and the OUTAPDU command group from either one.
 */
package com.tordevia.tangshan.bean;

/**
 * 写卡步骤应答的共同部分：流程标识、流水号、签名、写卡指令
 */
public class WriteCardStepBean extends Common {
	private String STEP;
	private String SERNO;
	private String SIGN;
	/**
	 * Null until it is set or deserialized, unlike the command list inside OUTAPDU, which starts
	 * out empty.
	 */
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
