/*
 * Mutable record of one card transaction, with four string fields and a setter for each.
 * Implementing Serializable lets an instance go through Java serialization, and all its fields are
 * Strings, which serialize as well.
 */
package com.tordevia.tangshan.bean;

import java.io.Serializable;

/**
 * 卡片交易记录
 */
public class Consume implements Serializable {
	private String transImei;
	private String transMoney;
	private String transType;
	private String transTime;

	public String getTransImei() {
		return transImei;
	}

	public void setTransImei(String transImei) {
		this.transImei = transImei;
	}

	public String getTransMoney() {
		return transMoney;
	}

	public void setTransMoney(String transMoney) {
		this.transMoney = transMoney;
	}

	public String getTransType() {
		return transType;
	}

	public void setTransType(String transType) {
		this.transType = transType;
	}

	public String getTransTime() {
		return transTime;
	}

	public void setTransTime(String transTime) {
		this.transTime = transTime;
	}
}
