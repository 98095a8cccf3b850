package com.tordevia.tangshan.bean;

/**
 * 退款结果
 */
public class CancelMoneyBean extends Common {
}
