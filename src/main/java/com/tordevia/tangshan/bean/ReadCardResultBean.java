/*
 * Card information returned after the read results are uploaded. It has eleven read-only strings,
 * all null unless deserialization filled them.
 */
package com.tordevia.tangshan.bean;

/**
 * 读卡结果
 */
public class ReadCardResultBean extends Common {
	/**
	 * YearlyInspectionActivity passes CARDNO, YCDATE, CMTYPE and MTEDATE from this bean to the
	 * card detail page. It does not read the remaining seven fields.
	 */
	private String CARDNO;
	private String WMONEY;
	private String CMTYPE;
	private String MONEYALLOW;
	private String MONTHALLOW;
	private String MTMONTHBALANCE;
	private String MTTOTALBALANCE;
	private String MONTHMONEY;
	private String MTSDATE;
	private String MTEDATE;
	private String YCDATE;

	public String getCARDNO() {
		return CARDNO;
	}

	public String getWMONEY() {
		return WMONEY;
	}

	public String getCMTYPE() {
		return CMTYPE;
	}

	public String getMONEYALLOW() {
		return MONEYALLOW;
	}

	public String getMONTHALLOW() {
		return MONTHALLOW;
	}

	public String getMTMONTHBALANCE() {
		return MTMONTHBALANCE;
	}

	public String getMTTOTALBALANCE() {
		return MTTOTALBALANCE;
	}

	public String getMONTHMONEY() {
		return MONTHMONEY;
	}

	public String getMTSDATE() {
		return MTSDATE;
	}

	public String getMTEDATE() {
		return MTEDATE;
	}

	public String getYCDATE() {
		return YCDATE;
	}
}
