/*
 * Result bean with a list of command groups. Each group holds ID, KEY and APDU strings, and the
 * class comment says the groups are keyed by the card issuer.
 */
package com.tordevia.tangshan.bean;

import java.util.List;

/**
 * 查询卡片信息的指令（按发卡方 ID 分组）
 */
public class ReadCardBean extends Common {
	private List<APDUS> APDUS;

	public List<APDUS> getAPDUS() {
		return APDUS;
	}

	public static class APDUS {
		private String ID;
		private String KEY;
		private String APDU;

		public String getID() {
			return ID;
		}

		public String getKEY() {
			return KEY;
		}

		public String getAPDU() {
			return APDU;
		}
	}
}
