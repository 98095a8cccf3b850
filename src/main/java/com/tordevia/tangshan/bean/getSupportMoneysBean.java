package com.tordevia.tangshan.bean;

/**
 * Adds a read-only LIMITINFO string to the inherited result code and message.
 */
public class getSupportMoneysBean extends Common {
	private String LIMITINFO;

	public String getLIMITINFO() {
		return LIMITINFO;
	}
}
