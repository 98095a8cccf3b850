package com.tordevia.nfc;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.util.Log;

import app.cert.model.ByteUtil;

import com.tordevia.cardpay.table.AKeyApdus;
import com.tordevia.cardpay.table.Apdus;
import com.tordevia.cardpay.table.ApdusForOut;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 卡片 APDU 交互（ISO 14443-4 / IsoDep）。
 * 每条指令的应答拆成数据和状态字；状态字 9000 为成功，选应用（INS A4）失败时状态为 "yy"+状态字，
 * 卡片无应答时状态为 {@link #NO_ANSWER}。
 */
public class Chip {

	public static final String OK = "9000";
	public static final String NO_ANSWER = "NOANSWER";

	private final String param;
	private final IsoDep isoDep;
	private final int timeout;
	private File logFile;

	public Chip(String param, Tag tag, int timeout) {
		if (tag == null) {
			throw new IllegalArgumentException("no tag");
		}
		IsoDep isoDep = IsoDep.get(tag);
		if (isoDep == null) {
			throw new IllegalArgumentException("not an IsoDep card");
		}
		this.param = param;
		this.isoDep = isoDep;
		this.timeout = timeout;
	}

	public void isLog(String dirPath) {
		File dir = new File(dirPath);
		dir.mkdirs();
		logFile = new File(dir, "chip.log");
	}

	public void NFC_Open() {
		try {
			if (!isoDep.isConnected()) {
				isoDep.connect();
			}
			isoDep.setTimeout(timeout);
			log("open " + param);
		} catch (IOException e) {
			log("open failed " + e);
		}
	}

	public void NFC_Close() {
		try {
			isoDep.close();
			log("close");
		} catch (IOException e) {
			log("close failed " + e);
		}
	}

	/**
	 * 依次发送指令，直到某条失败；"0"…"n-1" 为各条应答数据，"status" 为结果。
	 */
	public HashMap<String, String> getQueryRecords(ArrayList<String> apdus) {
		HashMap<String, String> result = new HashMap<>();
		String status = OK;
		for (int i = 0; i < apdus.size(); i++) {
			String[] answer = send(apdus.get(i));
			if (answer == null) {
				status = NO_ANSWER;
				break;
			}
			if (!OK.equals(answer[1])) {
				status = failure(apdus.get(i), answer[1]);
				break;
			}
			result.put(String.valueOf(i), answer[0]);
		}
		result.put("status", status);
		return result;
	}

	/**
	 * 按 order 中键的顺序发送各键的指令，应答数据放在该键下，"status" 为结果。
	 */
	public HashMap<String, String> getPermeation(ArrayList<Apdus> apdus, String[] order) {
		HashMap<String, String> result = new HashMap<>();
		String status = OK;
		keys:
		for (String key : order) {
			for (Apdus apdu : apdus) {
				if (!key.equals(apdu.getKey())) {
					continue;
				}
				String[] answer = send(apdu.getApdu());
				if (answer == null) {
					status = NO_ANSWER;
					break keys;
				}
				if (!OK.equals(answer[1])) {
					status = failure(apdu.getApdu(), answer[1]);
					break keys;
				}
				result.put(key, answer[0]);
			}
		}
		result.put("status", status);
		return result;
	}

	/**
	 * 透传服务器下发的指令，每条一个结果（"status"、"return"），遇到失败即停。
	 * 应答状态字等于期望状态字（空时为 9000）时 "status" 为 9000，否则为实际状态字。
	 */
	public ArrayList<HashMap<String, String>> getPermeationOUT(ArrayList<ApdusForOut> apdus) {
		ArrayList<HashMap<String, String>> results = new ArrayList<>();
		for (ApdusForOut apdu : apdus) {
			HashMap<String, String> result = new HashMap<>();
			results.add(result);
			String[] answer = send(apdu.getApduData());
			if (answer == null) {
				result.put("status", NO_ANSWER);
				result.put("return", "");
				break;
			}
			String expected = apdu.getRetSw() == null || apdu.getRetSw().isEmpty() ? OK : apdu.getRetSw();
			result.put("return", answer[0]);
			result.put("status", expected.equalsIgnoreCase(answer[1]) ? OK : answer[1]);
			if (!expected.equalsIgnoreCase(answer[1])) {
				break;
			}
		}
		return results;
	}

	/**
	 * 一键测试：选应用，发交易指令，等待 TIME 毫秒后再发指令。全部成功返回 9000。
	 */
	public String AkeyTests(ArrayList<AKeyApdus> tests) {
		for (AKeyApdus test : tests) {
			String status = sendAll(test.getApdusXyy());
			if (!OK.equals(status)) {
				return status;
			}
			status = sendAll(test.getApdusXf());
			if (!OK.equals(status)) {
				return status;
			}
			try {
				Thread.sleep(test.getTime() == null || test.getTime().isEmpty() ? 0 : Long.parseLong(test.getTime().trim()));
			} catch (InterruptedException | NumberFormatException e) {
				log("wait " + e);
			}
			status = sendAll(test.getTimeoverApdusXf());
			if (!OK.equals(status)) {
				return status;
			}
		}
		return OK;
	}

	private String sendAll(String apdus) {
		if (apdus == null) {
			return OK;
		}
		for (String apdu : apdus.split(",")) {
			if (apdu.trim().isEmpty()) {
				continue;
			}
			String[] answer = send(apdu.trim());
			if (answer == null) {
				return NO_ANSWER;
			}
			if (!OK.equals(answer[1])) {
				return failure(apdu.trim(), answer[1]);
			}
		}
		return OK;
	}

	private static String failure(String apdu, String sw) {
		return apdu.length() >= 4 && "A4".equalsIgnoreCase(apdu.substring(2, 4)) ? "yy" + sw : sw;
	}

	/**
	 * 发送一条指令，返回 {数据, 状态字}；无应答时返回 null。
	 */
	private String[] send(String apdu) {
		try {
			if (!isoDep.isConnected()) {
				isoDep.connect();
			}
			byte[] response = isoDep.transceive(ByteUtil.hexToBytes(apdu.replace(" ", "")));
			if (response == null || response.length < 2) {
				log(apdu + " -> no answer");
				return null;
			}
			String hex = ByteUtil.toHex(response);
			log(apdu + " -> " + hex);
			return new String[]{hex.substring(0, hex.length() - 4), hex.substring(hex.length() - 4)};
		} catch (IOException | RuntimeException e) {
			log(apdu + " -> " + e);
			return null;
		}
	}

	private void log(String line) {
		Log.d("Chip", line);
		if (logFile == null) {
			return;
		}
		try (FileWriter writer = new FileWriter(logFile, true)) {
			writer.write(line + "\n");
		} catch (IOException e) {
			Log.d("Chip", "log " + e);
		}
	}
}
