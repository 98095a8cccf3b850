/*
 * Holds the OUTAPDU group of read commands returned by the server. The nested types follow the
 * response nesting: the bean contains a command group, and the group contains a list of commands.
 */
package com.tordevia.tangshan.bean;

import java.util.List;

/**
 * 读卡指令
 */
public class ProofreadCardBean extends Common {
	private OutApdu OUTAPDU;

	public OutApdu getOUTAPDU() {
		return OUTAPDU;
	}

	public static class OutApdu {
		private List<APDU> APDU;

		public List<APDU> getAPDU() {
			return APDU;
		}

		/**
		 * YearlyInspectionActivity sends every APDUDATA to the card, but uploads only the replies
		 * to entries whose DATAFLAG is "01".
		 */
		public static class APDU {
			private String APDUDATA;
			private String DATAFLAG;

			public String getAPDUDATA() {
				return APDUDATA;
			}

			public String getDATAFLAG() {
				return DATAFLAG;
			}
		}
	}
}
