/*
 * Adds a read-only POUNDAGE string to the inherited result code and message.
 */
package com.tordevia.tangshan.bean;

/**
 * 手续费
 */
public class PoundageBean extends Common {
	private String POUNDAGE;

	public String getPOUNDAGE() {
		return POUNDAGE;
	}
}
