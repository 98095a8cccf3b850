/*
 * Result bean carrying a COUNT string and a list of ANSWERS. Each answer pairs a question string
 * with its answer text.
 */
package com.tordevia.tangshan.bean;

import java.util.ArrayList;

/**
 * 常见问题查询结果
 */
public class CommonQuestionBean extends Common {
	/**
	 * The count is kept as a string and is never compared with the size of ANSWERS here.
	 */
	private String COUNT;
	private ArrayList<ANSWERS> ANSWERS;

	public String getCOUNT() {
		return COUNT;
	}

	public ArrayList<ANSWERS> getANSWERS() {
		return ANSWERS;
	}

	public static class ANSWERS {
		private String QURSTIONSTR;
		private String ANSWERSTR;

		public String getQURSTIONSTR() {
			return QURSTIONSTR;
		}

		public String getANSWERSTR() {
			return ANSWERSTR;
		}
	}
}
