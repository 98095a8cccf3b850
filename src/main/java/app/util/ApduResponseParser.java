/*
 * Turns JSON reply strings into result beans for CPU-card recharge, YuePiao recharge and order
 * cancellation. Each parser requires RETCODE, maps an empty or absent RETMSG to null, and fills
 * other optional fields with an empty string when absent. The two recharge parsers also unpack
 * OUTAPDU, a nested object holding a LASTAPDU marker and an APDU array, into an OUTAPDU bean. Its
 * APDU list gets one entry per array element, in array order. No state is kept between calls.
 */
package app.util;

import android.text.TextUtils;
import android.util.Log;

import com.tordevia.tangshan.bean.APDU;
import com.tordevia.tangshan.bean.CancelOrderBean;
import com.tordevia.tangshan.bean.CpuRechargeBean;
import com.tordevia.tangshan.bean.OUTAPDU;
import com.tordevia.tangshan.bean.YuePiaoRechargeBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ApduResponseParser {

	/**
	 * Parses a CPU recharge reply. Example: {"RETCODE":"0","STEP":"2"} gives RETCODE "0", STEP
	 * "2", RETMSG null, QMONEY, HMONEY, SERNO and SIGN as "", and no OUTAPDU, since that key is
	 * absent.
	 */
	public static CpuRechargeBean parseCpuRecharge(String result) throws JSONException {
		CpuRechargeBean cpuRechargeBean = new CpuRechargeBean();

		// The cast assumes the top-level value is a JSON object; an array or bare value throws
		// ClassCastException instead of JSONException.
		JSONObject json = (JSONObject) new JSONTokener(result).nextValue();
		// getString throws JSONException when RETCODE is missing, so a reply without it fails the
		// whole parse.
		String RETCODE = json.getString("RETCODE"); // 结果代码
		cpuRechargeBean.setRETCODE(RETCODE);

		// An absent key and an empty string both end up as null here, unlike the other optional
		// fields, which stay empty strings.
		String RETMSG = json.has("RETMSG") ? json.getString("RETMSG") : "";
		if ("".equals(RETMSG)) {
			RETMSG = null;
		}
		cpuRechargeBean.setRETMSG(RETMSG);

		String STEP = json.has("STEP") ? json.getString("STEP") : ""; // 流程标识
		cpuRechargeBean.setSTEP(STEP);

		String QMONEY = json.has("QMONEY") ? json.getString("QMONEY") : ""; // 前充值金额
		cpuRechargeBean.setQMONEY(QMONEY);

		String HMONEY = json.has("HMONEY") ? json.getString("HMONEY") : ""; // 后充值金额
		cpuRechargeBean.setHMONEY(HMONEY);

		String SERNO = json.has("SERNO") ? json.getString("SERNO") : ""; // 流水号
		cpuRechargeBean.setSERNO(SERNO);

		String SIGN = json.has("SIGN") ? json.getString("SIGN") : ""; // 签名数据
		cpuRechargeBean.setSIGN(SIGN);

		if (json.has("OUTAPDU")) {
			// getString turns a nested object into its JSON text and a JSON null into the text
			// "null", so the value is reparsed below whether it arrived as an object or as a
			// string holding one.
			String OUTAPDU = json.getString("OUTAPDU");
			Log.e("OUTAPDU", "===========");
			Log.e("OUTAPDU", OUTAPDU);
			// For a JSON null or an empty value, unpacking is skipped and OUTAPDU stays unset on
			// the bean.
			if (!"null".equals(OUTAPDU) && !TextUtils.isEmpty(OUTAPDU)) {
				JSONObject outapduJson = (JSONObject) new JSONTokener(OUTAPDU).nextValue();
				OUTAPDU outapdu = new OUTAPDU();
				String LASTAPDU = outapduJson.has("LASTAPDU") ? outapduJson.getString("LASTAPDU") : ""; // 写入结束标识
				outapdu.setLASTAPDU(LASTAPDU);
				// Entries are appended to the list the bean returns, and that same list is set
				// back after the loop.
				List<APDU> apdus = outapdu.getAPDU();
				if (outapduJson.has("APDU")) {
					String APDU = outapduJson.getString("APDU");
					// Same reparse as for OUTAPDU: the array may arrive as a real array or as a
					// string; a non-array value fails the cast.
					JSONArray apduJsons = (JSONArray) new JSONTokener(APDU).nextValue();
					int apduJsonslength = apduJsons.length();
					if (apduJsonslength > 0) {
						for (int i = 0; i < apduJsonslength; i++) {
							// getJSONObject throws JSONException if an element is not an object;
							// fields missing inside an element become empty strings.
							JSONObject apduJson = apduJsons.getJSONObject(i);
							APDU apdu = new APDU();
							String APDUDATA = apduJson.has("APDUDATA") ? apduJson.getString("APDUDATA") : ""; // 请求APDU报文
							apdu.setAPDUDATA(APDUDATA);

							String ENCFLAG = apduJson.has("ENCFLAG") ? apduJson.getString("ENCFLAG") : ""; // 是否需要加密
							apdu.setENCFLAG(ENCFLAG);

							String DATAFLAG = apduJson.has("DATAFLAG") ? apduJson.getString("DATAFLAG") : ""; // 数据标识
							apdu.setDATAFLAG(DATAFLAG);

							String RETSW = apduJson.has("RETSW") ? apduJson.getString("RETSW") : ""; // 返回码
							apdu.setRETSW(RETSW);
							apdus.add(apdu);
						}
					}
				}
				outapdu.setAPDU(apdus);
				cpuRechargeBean.setOUTAPDU(outapdu);
			}
		}
		return cpuRechargeBean;
	}

	/**
	 * Same flow as parseCpuRecharge, but reads NEXTCHECKYEARDATE and YCDATE instead of the two
	 * money fields.
	 */
	public static YuePiaoRechargeBean parseYuePiaoRecharge(String result) throws JSONException {
		YuePiaoRechargeBean yuePiaoRechargeBean = new YuePiaoRechargeBean();

		JSONObject json = (JSONObject) new JSONTokener(result).nextValue();
		String RETCODE = json.getString("RETCODE"); // 结果代码
		yuePiaoRechargeBean.setRETCODE(RETCODE);

		String RETMSG = json.has("RETMSG") ? json.getString("RETMSG") : "";
		if ("".equals(RETMSG)) {
			RETMSG = null;
		}
		yuePiaoRechargeBean.setRETMSG(RETMSG);

		String STEP = json.has("STEP") ? json.getString("STEP") : ""; // 流程标识
		yuePiaoRechargeBean.setSTEP(STEP);


		String SERNO = json.has("SERNO") ? json.getString("SERNO") : ""; // 流水号
		yuePiaoRechargeBean.setSERNO(SERNO);

		String NEXTCHECKYEARDATE = json.has("NEXTCHECKYEARDATE") ? json.getString("NEXTCHECKYEARDATE") : ""; // 下次年检日期
		yuePiaoRechargeBean.setNEXTCHECKYEARDATE(NEXTCHECKYEARDATE);

		String YCDATE = json.has("YCDATE") ? json.getString("YCDATE") : ""; // 年检日期
		yuePiaoRechargeBean.setYCDATE(YCDATE);

		String SIGN = json.has("SIGN") ? json.getString("SIGN") : ""; // 签名数据
		yuePiaoRechargeBean.setSIGN(SIGN);

		if (json.has("OUTAPDU")) {
			String OUTAPDU = json.getString("OUTAPDU");
			// Matches the isEmpty test in parseCpuRecharge, since getString never returns null.
			if (!"null".equals(OUTAPDU) && !"".equals(OUTAPDU)) {

				JSONObject outapduJson = (JSONObject) new JSONTokener(OUTAPDU).nextValue();
				OUTAPDU outapdu = new OUTAPDU();
				String LASTAPDU = outapduJson.has("LASTAPDU") ? outapduJson.getString("LASTAPDU") : ""; // 写入结束标识
				outapdu.setLASTAPDU(LASTAPDU);
				List<APDU> apdus = outapdu.getAPDU();
				if (outapduJson.has("APDU")) {
					String APDU = outapduJson.getString("APDU");
					JSONArray apduJsons = (JSONArray) new JSONTokener(APDU).nextValue();
					int apduJsonslength = apduJsons.length();
					if (apduJsonslength > 0) {
						for (int i = 0; i < apduJsonslength; i++) {
							JSONObject apduJson = apduJsons.getJSONObject(i);
							APDU apdu = new APDU();
							String APDUDATA = apduJson.has("APDUDATA") ? apduJson.getString("APDUDATA") : ""; // 请求APDU报文
							apdu.setAPDUDATA(APDUDATA);

							String ENCFLAG = apduJson.has("ENCFLAG") ? apduJson.getString("ENCFLAG") : ""; // 是否需要加密
							apdu.setENCFLAG(ENCFLAG);

							String DATAFLAG = apduJson.has("DATAFLAG") ? apduJson.getString("DATAFLAG") : ""; // 数据标识
							apdu.setDATAFLAG(DATAFLAG);

							String RETSW = apduJson.has("RETSW") ? apduJson.getString("RETSW") : ""; // 返回码
							apdu.setRETSW(RETSW);
							apdus.add(apdu);
						}
					}
				}
				outapdu.setAPDU(apdus);
				yuePiaoRechargeBean.setOUTAPDU(outapdu);

			}
		}
		return yuePiaoRechargeBean;
	}

	/**
	 * Reads only RETCODE, RETMSG and PAYISOK, with no OUTAPDU handling.
	 */
	public static CancelOrderBean parseCancelOrder(String result) throws JSONException {
		CancelOrderBean cancelOrderBean = new CancelOrderBean();
		JSONObject json = (JSONObject) new JSONTokener(result).nextValue();
		String RETCODE = json.getString("RETCODE"); // 结果代码
		cancelOrderBean.setRETCODE(RETCODE);

		String RETMSG = json.has("RETMSG") ? json.getString("RETMSG") : "";
		if ("".equals(RETMSG)) {
			RETMSG = null;
		}
		cancelOrderBean.setRETMSG(RETMSG);

		// 退款是否成功
		if (json.has("PAYISOK")) {
			cancelOrderBean.setPAYISOK(json.getString("PAYISOK"));
		} else {
			// A missing PAYISOK is stored as null, so readers of the bean must allow for it.
			cancelOrderBean.setPAYISOK(null);
		}
		return cancelOrderBean;
	}

}
