package com.tordevia.tangshan.bean;

/**
 * Adds a single read-only TKEY string to the inherited result code and message.
 */
public class GetTKeyBean extends Common {
	private String TKEY;

	public String getTKEY() {
		return TKEY;
	}
}
