/*
 * Serializable value object for one order, with seventeen string fields that are set and read
 * through plain accessors. The field names are the camel-case forms of the first seventeen fields
 * of QueryOrderBean.ORDER, so turning a query entry into an Order means copying each value across.
 * Nothing here parses or validates the strings.
 */
package com.tordevia.tangshan.bean;

import java.io.Serializable;

/**
 * 订单
 */
public class Order implements Serializable {
	/**
	 * Money amounts, states and times are all plain strings, so comparing or summing orders
	 * requires the caller to parse them first.
	 */
	private String cardNo;
	private String cityNo;
	private String finishTime;
	private String orderMoney;
	private String orderNo;
	private String orderState;
	private String orderTime;
	private String orderType;
	private String payTime;
	private String poundage;
	private String supplyTime;
	private String payType;
	private String supplyType;
	private String thirdOrderNo;
	/**
	 * Under JavaBeans naming, getSDate/setSDate and getEDate/setEDate describe properties named
	 * "SDate" and "EDate", because a name whose first two letters are upper case keeps its case.
	 * Java serialization still writes the fields as sDate and eDate.
	 */
	private String sDate;
	private String eDate;
	private String monthMoneyType;

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getCityNo() {
		return cityNo;
	}

	public void setCityNo(String cityNo) {
		this.cityNo = cityNo;
	}

	public String getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}

	public String getOrderMoney() {
		return orderMoney;
	}

	public void setOrderMoney(String orderMoney) {
		this.orderMoney = orderMoney;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderState() {
		return orderState;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public void setPoundage(String poundage) {
		this.poundage = poundage;
	}

	public String getSupplyTime() {
		return supplyTime;
	}

	public void setSupplyTime(String supplyTime) {
		this.supplyTime = supplyTime;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getSupplyType() {
		return supplyType;
	}

	public void setSupplyType(String supplyType) {
		this.supplyType = supplyType;
	}

	public String getThirdOrderNo() {
		return thirdOrderNo;
	}

	public void setThirdOrderNo(String thirdOrderNo) {
		this.thirdOrderNo = thirdOrderNo;
	}

	public String getSDate() {
		return sDate;
	}

	public void setSDate(String sDate) {
		this.sDate = sDate;
	}

	public String getEDate() {
		return eDate;
	}

	public void setEDate(String eDate) {
		this.eDate = eDate;
	}

	public String getMonthMoneyType() {
		return monthMoneyType;
	}

	public void setMonthMoneyType(String monthMoneyType) {
		this.monthMoneyType = monthMoneyType;
	}
}
