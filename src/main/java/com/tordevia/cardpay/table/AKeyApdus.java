package com.tordevia.cardpay.table;

/**
 * 一键测试的一组指令：选应用指令、交易指令、等待时间（毫秒）和等待之后再发的交易指令。
 * 多条指令用逗号分隔。
 */
public class AKeyApdus {

	private final String apdusXyy;
	private final String apdusXf;
	private final String time;
	private final String timeoverApdusXf;

	public AKeyApdus(String apdusXyy, String apdusXf, String time, String timeoverApdusXf) {
		this.apdusXyy = apdusXyy;
		this.apdusXf = apdusXf;
		this.time = time;
		this.timeoverApdusXf = timeoverApdusXf;
	}

	public String getApdusXyy() {
		return apdusXyy;
	}

	public String getApdusXf() {
		return apdusXf;
	}

	public String getTime() {
		return time;
	}

	public String getTimeoverApdusXf() {
		return timeoverApdusXf;
	}
}
