/*
 * Holds a LASTAPDU string and a list of APDU commands sent to the card as one group.
 */
package com.tordevia.tangshan.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 下发给卡片的指令组
 */
public class OUTAPDU {
	private String LASTAPDU;
	/**
	 * Starts as an empty ArrayList, so getAPDU returns null only after setAPDU(null). setAPDU
	 * stores the given list reference without copying it.
	 */
	private List<APDU> APDU = new ArrayList<>();

	public String getLASTAPDU() {
		return LASTAPDU;
	}

	public void setLASTAPDU(String LASTAPDU) {
		this.LASTAPDU = LASTAPDU;
	}

	public List<APDU> getAPDU() {
		return APDU;
	}

	public void setAPDU(List<APDU> APDU) {
		this.APDU = APDU;
	}
}
