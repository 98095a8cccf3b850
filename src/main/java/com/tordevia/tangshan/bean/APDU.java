/*
 * Mutable holder of four command strings, each with a getter and a setter, so it can be built in
 * code as well as filled from a response. OUTAPDU keeps a list of these.
 */
package com.tordevia.tangshan.bean;

/**
 * 下发给卡片的一条指令
 */
public class APDU {
	private String APDUDATA;
	private String ENCFLAG;
	private String DATAFLAG;
	private String RETSW;

	public String getAPDUDATA() {
		return APDUDATA;
	}

	public void setAPDUDATA(String APDUDATA) {
		this.APDUDATA = APDUDATA;
	}

	public String getENCFLAG() {
		return ENCFLAG;
	}

	public void setENCFLAG(String ENCFLAG) {
		this.ENCFLAG = ENCFLAG;
	}

	public String getDATAFLAG() {
		return DATAFLAG;
	}

	public void setDATAFLAG(String DATAFLAG) {
		this.DATAFLAG = DATAFLAG;
	}

	public String getRETSW() {
		return RETSW;
	}

	public void setRETSW(String RETSW) {
		this.RETSW = RETSW;
	}
}
