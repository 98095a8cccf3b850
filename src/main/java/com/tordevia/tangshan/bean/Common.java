/*
 * Base class for the result code and message. YearlyInspectionActivity treats a RETCODE of "9000"
 * as success and otherwise shows RETMSG.
 */
package com.tordevia.tangshan.bean;

/**
 * 应答的结果代码与信息（各应答 bean 的共同部分）
 */
public class Common {
	private String RETCODE;
	private String RETMSG;

	public String getRETCODE() {
		return RETCODE;
	}

	public void setRETCODE(String RETCODE) {
		this.RETCODE = RETCODE;
	}

	public String getRETMSG() {
		return RETMSG;
	}

	public void setRETMSG(String RETMSG) {
		this.RETMSG = RETMSG;
	}
}
