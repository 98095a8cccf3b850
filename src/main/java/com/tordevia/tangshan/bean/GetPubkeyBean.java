package com.tordevia.tangshan.bean;

/**
 * Adds a single read-only PUBKEY string to the inherited result code and message.
 */
public class GetPubkeyBean extends Common {
	private String PUBKEY;

	public String getPUBKEY() {
		return PUBKEY;
	}
}
