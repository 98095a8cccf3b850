/*
 * Shows a single order passed in the launching Intent, formats its timestamps, labels its state
 * and decides which action buttons apply, then wires those buttons to network requests. Each
 * request (payment confirmation, order cancellation, payment-status check, refund) builds a JSON
 * body, appends an MD5 SIGN over chosen fields and runs on a new background thread. Results come
 * back to the UI thread as Handler message codes, which close the loading dialog and show a toast
 * or dialog, or start the chip recharge screen and finish. Fields such as thirdOrderNo,
 * supplyType, payOk and isPaying are shared between the UI thread and those workers. The button
 * listeners exist only after showOrder has run.
 */
package com.tordevia.tangshan.page;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppConfig;
import app.util.ApduResponseParser;
import app.util.DateUtils;
import app.util.NotificationHelper;
import app.util.PageNavigator;

import com.tordevia.tangshan.base.BaseActivity;
import com.tordevia.tangshan.bean.CancelMoneyBean;
import com.tordevia.tangshan.bean.CancelOrderBean;
import com.tordevia.tangshan.bean.IsPayBean;
import com.tordevia.tangshan.bean.Order;
import com.tordevia.tangshan.bean.PayConfirmBean;
import com.tordevia.tangshan.util.AppDes;
import com.tordevia.tangshan.util.GsonUtil;

import dialog.LoadingDialog;

import app.config.PayService;

import res.AppResources.ColorRes;
import res.AppResources.DrawableRes;
import res.AppResources.IdRes;
import res.AppResources.LayoutRes;
import res.AppResources.StringRes;

import org.json.JSONObject;

public class OrderDetail extends BaseActivity {
	/**
	 * The activity itself, set in onCreate; used as the context for toasts, dialogs and
	 * navigation, including from the handler and worker threads.
	 */
	public Context context;
	/**
	 * Set to true when the user taps pay. requestPayConfirm uses it to choose between handler
	 * codes 9000 and 9001, and code 9000 with payOk "2" clears it.
	 */
	public boolean isPaying;

	/**
	 * Read from the "order" Intent extra by showOrder; stays null if the extra is missing, and
	 * showOrder then returns before filling views or attaching listeners.
	 */
	public Order order = null;

	public String orderNo;
	public String thirdOrderNo;
	public String orderMoney;
	public String cardNo;
	public String cityNo;

	/**
	 * Compared with "1", "3" and "4" when labelling the pay type, and "4" also gates the
	 * time-range check in the pay listener.
	 */
	public String payType;
	/**
	 * Written by requestPayConfirm on a worker thread from the reply's PAYISOK, before it posts
	 * its message, and read by the handler for codes 9000 and 9001.
	 */
	public String payOk;
	/**
	 * "0" or "1" selects which arguments the recharge screen receives; any other value only
	 * finishes the activity.
	 */
	public String supplyType;

	/**
	 * Created non-cancelable in onCreate, shown before each request and dismissed first in
	 * handleMessage for every code.
	 */
	public LoadingDialog loadingDialog12;
	
	public LinearLayout detailLayout, tipsLayout;
	public TextView orderNoView, orderMoneyView, cardNoView, orderTimeView,
			payTimeView, finishTimeView, orderTypeView, orderStateView,
			payTypeView;
	public Button payButton, cancelButton, cancelMoneyButton;

	/**
	 * Handles the result of the external pay screen. Only "success" starts a confirmation;
	 * isPaying is not changed here, so whether the reply arrives as code 9000 or 9001 depends on
	 * whether pay was tapped earlier.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			return;
		}
		String payResult = data.getExtras().getString("pay_result");
		// The comparison ignores case, so "SUCCESS" also matches.
		if (payResult.equalsIgnoreCase("success")) {

			if (loadingDialog12 != null)
				loadingDialog12.show();
			new Thread() {

				@Override
				public void run() {
					requestPayConfirm();

				}

			}.start();

		} else if (payResult.equalsIgnoreCase("fail")) {
			NotificationHelper.showLong(context, "");
		} else if (payResult.equalsIgnoreCase("cancel")) {
			NotificationHelper.showLong(context, "用户取消了支付");
		}
	}

	/**
	 * Must run after setContentView, because findViewById searches the inflated layout.
	 */
	private void initViews() {
		payButton = this.findViewById(IdRes.pay_or_into);
		cancelButton = this.findViewById(IdRes.od_cancel);
		cancelMoneyButton = this.findViewById(IdRes.od_cancelmoney);
		detailLayout = this.findViewById(IdRes.od_ll);
		tipsLayout = this.findViewById(IdRes.ll_tips);
		orderNoView = this.findViewById(IdRes.od_orderNo);
		orderMoneyView = this.findViewById(IdRes.od_orderMoney);
		cardNoView = this.findViewById(IdRes.od_cardNo);
		orderTimeView = this.findViewById(IdRes.od_orderTime);
		payTimeView = this.findViewById(IdRes.od_payTime);
		finishTimeView = this.findViewById(IdRes.od_finishTime);
		orderStateView = this.findViewById(IdRes.od_orderState);
		orderTypeView = this.findViewById(IdRes.od_orderType);
		payTypeView = this.findViewById(IdRes.od_orderPayType);
	}

	/**
	 * Safe to call again from onNewIntent: it rereads the extra, rewrites every view and registers
	 * new listeners that replace the old ones.
	 */
	private void showOrder() {
		order = (Order) this.getIntent().getSerializableExtra("order");

		if (order == null) {
			return;
		}

		thirdOrderNo = order.getThirdOrderNo();
		supplyType = order.getSupplyType();
		payType = order.getPayType();

		orderNo = order.getOrderNo();
		orderMoney = order.getOrderMoney();
		cardNo = order.getCardNo();
		cityNo = order.getCityNo();

		String orderTime = order.getOrderTime();
		String payTime = order.getPayTime();
		String finishTime = order.getFinishTime();
		String orderType = order.getOrderType();
		String orderState = order.getOrderState();

		orderNoView.setText(orderNo);
		orderMoneyView.setText(orderMoney + "");
		cardNoView.setText(cardNo);

		// Timestamps are expected as at least 14 digits packed year-month-day-hour-minute-second,
		// so "12345678901234" is shown as "1234-56-78  90:12:34". A shorter non-empty value makes
		// substring throw, and nothing in this method catches it.
		if (orderTime == null || "".equals(orderTime)) {
			orderTimeView.setText("");
		} else {
			orderTimeView.setText(orderTime.substring(0, 4) + "-"
					+ orderTime.substring(4, 6) + "-"
					+ orderTime.substring(6, 8) + "  "
					+ orderTime.substring(8, 10) + ":"
					+ orderTime.substring(10, 12) + ":"
					+ orderTime.substring(12, 14));
		}

		if (payTime == null || "".equals(payTime)) {
			payTimeView.setText("");
		} else {
			payTimeView.setText(payTime.substring(0, 4) + "-"
					+ payTime.substring(4, 6) + "-" + payTime.substring(6, 8)
					+ "  " + payTime.substring(8, 10) + ":"
					+ payTime.substring(10, 12) + ":"
					+ payTime.substring(12, 14));
		}

		if (finishTime == null || "".equals(finishTime)) {
			finishTimeView.setText("");
		} else {
			finishTimeView.setText(finishTime.substring(0, 4) + "-"
					+ finishTime.substring(4, 6) + "-"
					+ finishTime.substring(6, 8) + "  "
					+ finishTime.substring(8, 10) + ":"
					+ finishTime.substring(10, 12) + ":"
					+ finishTime.substring(12, 14));
		}

		String orderTypeStr = "";
		// orderType must be a numeric string, since Integer.valueOf throws on null or non-digits.
		// Any value other than 1 or 2 takes the last branch.
		if (Integer.valueOf(orderType) == 1) {
			orderTypeStr = "";
		} else if (Integer.valueOf(orderType) == 2) {
			orderTypeStr = "";
		} else {
			orderTypeStr = "";
		}
		orderTypeView.setText(orderTypeStr);

		// A pay type other than 1, 3 or 4 leaves the view with its layout text.
		if ("1".equals(payType)) {
			payTypeView.setText("");
		} else if ("3".equals(payType)) {
			payTypeView.setText("");
		} else if ("4".equals(payType)) {
			payTypeView.setText("");
		}

		String orderStateStr = "";
		// State 0 keeps both buttons, grays the pay button when there is no third-party order
		// number, and hides the tips. State 1 shows the tips. States 2, 5, 6, 7, 8 and 9 hide the
		// button area and the tips and only change the label colour. Any other state leaves the
		// label empty.
		if (Integer.valueOf(orderState) == 0) {
			orderStateStr = "";
			orderStateView.setTextColor(Color.RED);
			payButton.setText("");
			if (TextUtils.isEmpty(thirdOrderNo)) {
				payButton.setBackgroundResource(ColorRes.gray);
			}
			cancelButton.setText("");
			cancelButton.setBackgroundResource(DrawableRes.selector_bt_cancel);
			tipsLayout.setVisibility(View.GONE);
		} else if (Integer.valueOf(orderState) == 1) {
			orderStateStr = "已付款,待补登";
			orderStateView.setTextColor(Color.RED);
			payButton.setText("");
			cancelButton.setText("");
			cancelButton.setBackgroundResource(DrawableRes.selector_bt_gopay);
			tipsLayout.setVisibility(View.VISIBLE);
		} else if (Integer.valueOf(orderState) == 2) {
			orderStateStr = "";
			orderStateView.setTextColor(Color.GREEN);
			detailLayout.setVisibility(View.GONE);
			tipsLayout.setVisibility(View.GONE);
		} else if (Integer.valueOf(orderState) == 7) {
			orderStateStr = "";
			orderStateView.setTextColor(Color.GRAY);
			detailLayout.setVisibility(View.GONE);
			tipsLayout.setVisibility(View.GONE);
		} else if (Integer.valueOf(orderState) == 9) {
			orderStateStr = "";
			orderStateView.setTextColor(Color.BLUE);
			detailLayout.setVisibility(View.GONE);
			tipsLayout.setVisibility(View.GONE);
		} else if (Integer.valueOf(orderState) == 6) {
			orderStateStr = "";
			orderStateView.setTextColor(Color.DKGRAY);
			detailLayout.setVisibility(View.GONE);
			tipsLayout.setVisibility(View.GONE);
		} else if (Integer.valueOf(orderState) == 5) {
			orderStateStr = "";
			orderStateView.setTextColor(Color.BLUE);
			detailLayout.setVisibility(View.GONE);
			tipsLayout.setVisibility(View.GONE);
		} else if (Integer.valueOf(orderState) == 8) {
			orderStateStr = "";
			orderStateView.setTextColor(Color.RED);
			detailLayout.setVisibility(View.GONE);
			tipsLayout.setVisibility(View.GONE);
		}

		orderStateView.setText(orderStateStr);

		// The pay button's click behaviour is chosen by comparing the label that the state
		// branches above have just set.
		if (payButton.getText().equals("")) {
			payButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// UnionPay (pay type 4) is not usable within this time range
					if (("4".equals(payType))
							&& (DateUtils.isInTimeRange(22, 50, 0, 10))) {
						NotificationHelper
								.showLong(
										context,
										context
												.getString(
														StringRes.unUse_yinlian));
					} else {
						if (loadingDialog12 != null)
							loadingDialog12.show();
						isPaying = true;

						// Without a third-party order number there is nothing to confirm. The
						// dialog is closed here because no handler message will follow.
						if (TextUtils.isEmpty(thirdOrderNo)) {
							if (loadingDialog12 != null)
								loadingDialog12.dismiss();
							NotificationHelper.showLong(
									context,
									"");
						} else {
							// The network call runs off the main thread; its outcome returns only
							// through handler messages.
							new Thread() {
								public void run() {
									requestPayConfirm();
								}
							}.start();
						}
					}
				}
			});
		} else if (payButton.getText().equals("")) {
			payButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PageNavigator.startFillPlace(context);
				}
			});
		}

		// Both checks read the cancel button's current label. Each check that matches starts its
		// own worker: one cancels the order, the other queries the payment status.
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loadingDialog12 != null) {
					loadingDialog12.show();
				}
				if (cancelButton.getText().equals("")) {
					new Thread() {
						public void run() {
							requestCancelOrder();
						}
					}.start();
				}
				if(cancelButton.getText().equals("")){
					if (loadingDialog12 != null) {
						loadingDialog12.show();
					}
					new Thread() {
						@Override
						public void run() {
							checkPayStatus();
						}
					}.start();
				}
			}
		});
		// A refund is requested only when the state read by showOrder was 1; otherwise the dialog
		// is closed at once and a toast explains why.
		cancelMoneyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loadingDialog12 != null) {
					loadingDialog12.show();
				}
				// Integer.valueOf returns an Integer, and comparing it with the int literal
				// unboxes it, so this compares numeric values.
				if (Integer.valueOf(orderState) == 1) {
					new Thread() {
						public void run() {
							requestCancelMoney();
						}
					}.start();
				} else {

					if (loadingDialog12 != null)
						loadingDialog12.dismiss();
					NotificationHelper.showLong(context, "该订单不可申请退款");
				}
			}
		});
	}

	/**
	 * Created when the activity is constructed on the main thread, so handleMessage runs on the UI
	 * thread and can touch views and show dialogs.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (loadingDialog12 != null) {
				loadingDialog12.dismiss();
			}
			switch (msg.what) {
			// Reply to a confirmation started by tapping pay, where the server returned RETCODE
			// 9000. payOk "1" means already paid, "2" clears isPaying, and "0" does nothing.
			case 9000:
				if ("1".equals(payOk)) {
					NotificationHelper.showLong(context, "该笔订单已支付成功，无需支付！");
					if (orderTypeView.getText().equals("")) {
						OrderDetail.this.finish();
					} else {
						// The global card and order numbers are set before the recharge screen
						// starts. The amount gets "00" appended, so an order money of "50" is
						// passed as "5000".
						AppConfig.cardNo = order.getCardNo();
						AppConfig.orderNo = order.getOrderNo();
						// Supply type "0" passes empty date and month fields, and "1" passes the
						// order's start date, end date and monthly money type.
						if ("0".equals(supplyType)) {
							PageNavigator.startChipRecharge(
									context,
									"OrderDetail",
									order.getOrderMoney()
											+ "00", supplyType,
									"", "", "");
							OrderDetail.this.finish();
						} else if ("1".equals(supplyType)) {
							PageNavigator.startChipRecharge(context,
									"OrderDetail",
									order.getOrderMoney()
											+ "00", supplyType,
									order.getSDate(),
									order.getEDate(),
									order
											.getMonthMoneyType());
							OrderDetail.this.finish();
						} else {
							finish();
						}
					}
				} else if ("2".equals(payOk)) {
					isPaying = false;
				} else if ("0".equals(payOk)) {

				}

				break;
			// Sent when the confirmation reply has a RETCODE other than 9000. The dialog closes
			// the activity when dismissed.
			case 2980:
				new AlertDialog.Builder(context)
						.setTitle("")
						.setMessage("由于网络不稳定,请到充值订单中确认订单最新状态")
						.setPositiveButton("",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										finish();
									}
								}).create().show();
				break;
			// Same as 9000, but for confirmations not started by a pay tap, for example after
			// onActivityResult. Here payOk "2" shows the unstable-network dialog.
			case 9001:
				if ("1".equals(payOk)) {
					NotificationHelper.showLong(context,
							"");
					if (orderTypeView.getText().equals("")) {
						OrderDetail.this.finish();
					} else {
						AppConfig.cardNo = order.getCardNo();
						AppConfig.orderNo = order.getOrderNo();

						if ("0".equals(supplyType)) {
							PageNavigator.startChipRecharge(
									context,
									"OrderDetail",
									order.getOrderMoney()
											+ "00", supplyType,
									"", "", "");
							OrderDetail.this.finish();
						} else if ("1".equals(supplyType)) {
							PageNavigator.startChipRecharge(context,
									"OrderDetail",
									order.getOrderMoney()
											+ "00", supplyType,
									order.getSDate(),
									order.getEDate(),
									order
											.getMonthMoneyType());
							OrderDetail.this.finish();
						} else {
							finish();
						}
					}
				} else if ("2".equals(payOk)) {
					new AlertDialog.Builder(context)
							.setTitle("")
							.setMessage("由于网络不稳定,请到充值订单中确认订单最新状态")
							.setPositiveButton("",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											finish();
										}
									}).create().show();
				}

				break;
			// Generic error path: msg.obj holds the server's RETMSG, passed in by sendErrorMessage
			// or requestCancelMoney.
			case 0:
				NotificationHelper.showLong(context, msg.obj
						.toString());
				break;
			case 1008:
				NotificationHelper
						.showLong(context, "连接服务器超时，请稍后再试");
				break;
			// Cancellation accepted; pressing the dialog button closes this screen.
			case 2006:
				new AlertDialog.Builder(context)
						.setTitle("")
						.setMessage("订单取消成功！")
						.setPositiveButton("",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										finish();
									}
								}).create().show();
				break;
			// Cancellation refused; msg.obj carries the reply's PAYISOK value, which picks the
			// toast text.
			case 2007:
				String payIsOk = (String) msg.obj;
				String text = "";
				if ("1".equals(payIsOk)) {
					text = "支付成功，不可取消！";
				} else if ("2".equals(payIsOk)) {
					text = "目前不可取消，请稍后再试！";
				} else {
					text = "";
				}
				NotificationHelper.showLong(context, text);
				break;
			// Refund accepted: the server's message is shown and the activity closes.
			case 2055:
				NotificationHelper.showLong(context, msg.obj.toString());
				finish();
				break;
			case 9217:
				NotificationHelper.showLong(context, "");
				break;
			case 1000:
				NotificationHelper.showLong(context, "");
				break;
			case 9994:
				NotificationHelper.showLong(context, "请检查您手机的时间是否正确");
				break;
			// Posted by checkPayStatus when the returned SIGN does not match the one computed
			// locally.
			case 5555:
				NotificationHelper.showLong(context, "");
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Wraps an error text in a code-0 message so the UI thread can show it.
	 */
	private void sendErrorMessage(String errMsg) {
		Message message = new Message();
		message.what = 0;
		message.obj = errMsg;
		handler.sendMessage(message);
	}

	/**
	 * 取消订单
	 */
	private void requestCancelOrder() {
		try {
			Message message;
			// JSONObject.put with a null value removes the key, so normalising to "" keeps
			// THIRDORDERNO in the body. This also overwrites the shared field.
			if (TextUtils.isEmpty(thirdOrderNo)) {
				thirdOrderNo = "";
			}

			JSONObject json = new JSONObject();
			json.put("USERID", AppConfig.userId);
			json.put("ORDERNO", order.getOrderNo());
			json.put("THIRDORDERNO", thirdOrderNo);
			json.put("IMEI", AppConfig.imei);
			json.put("CALLTIME", System.currentTimeMillis());
			// The sign string covers only the listed keys. SIGN is added afterwards, so it is not
			// part of its own input.
			String sign = PayService.buildSignString(json, new String[] { "USERID", "ORDERNO",
					"THIRDORDERNO", "IMEI", "CALLTIME" });
			json.put("SIGN", AppDes.MD5(sign));

			// Removes every backslash from the serialised body, including the ones JSONObject adds
			// when it escapes characters such as "/".
			String result = PayService.callService("", json.toString()
					.replace("\\", ""));

			CancelOrderBean cancelOrderBean = ApduResponseParser
					.parseCancelOrder(result);
			String retCode = cancelOrderBean.getRETCODE();
			String retMsg = cancelOrderBean.getRETMSG();
			// When the call fails, a PAYISOK value selects code 2007; a missing one falls back to
			// showing RETMSG.
			if ("9000".equals(retCode)) {
				handler.sendEmptyMessage(2006);
			} else {
				String payIsOk = cancelOrderBean.getPAYISOK();
				if (TextUtils.isEmpty(payIsOk)) {
					sendErrorMessage(retMsg);
				} else {
					message = new Message();
					message.what = 2007;
					message.obj = payIsOk;
					handler.sendMessage(message);
				}
			}
		} catch (Exception e) {
			// Any failure, whether network, parsing or a missing order, is reported to the user as
			// a server timeout (code 1008).
			if (AppConfig.debugMode) {
				System.out.println(e);
			}
			if (loadingDialog12 != null)
				loadingDialog12.dismiss();
			handler.sendEmptyMessage(1008);
		}
	}

	/**
	 * Asks the server whether the order is paid. An empty reply or any exception gives code 1008,
	 * a RETCODE other than 9000 gives 2980, and success gives 9000 or 9001 depending on isPaying.
	 */
	private void requestPayConfirm() {
		try {
			JSONObject json = new JSONObject();
			json.put("USERID", AppConfig.userId);
			json.put("ORDERNO", orderNo);
			json.put("THIRDORDERNO", thirdOrderNo);
			json.put("IMEI", AppConfig.imei);
			json.put("CALLTIME", System.currentTimeMillis());
			String sign = PayService.buildSignString(json, new String[] { "USERID", "ORDERNO",
					"THIRDORDERNO", "IMEI", "CALLTIME" });
			json.put("SIGN", AppDes.MD5(sign));
			String result = PayService.callService("", json.toString()
					.replace("\\", ""));
			if (!TextUtils.isEmpty(result)) {
				PayConfirmBean payConfirmBean = GsonUtil.jsonToBean(result,
						PayConfirmBean.class);
				String retCode = payConfirmBean.getRETCODE();
				// Stored before the message is sent, so the handler reads this reply's value.
				payOk = payConfirmBean.getPAYISOK();
				if ("9000".equals(retCode)) {
					if (isPaying) {
						handler.sendEmptyMessage(9000);
					} else {
						handler.sendEmptyMessage(9001);
					}
				} else {
					handler.sendEmptyMessage(2980);
				}
			}else{
				handler.sendEmptyMessage(1008);
			}
		} catch (Exception e) {
			if (AppConfig.debugMode) {
				Log.e("", e.toString());
			}
			handler.sendEmptyMessage(1008);
		}
	}

	/**
	 * Queries the payment state and checks the reply's SIGN before acting on it. State 0 updates
	 * the labels on the UI thread. State 1 sets the globals, starts the recharge screen and
	 * finishes directly from the worker thread.
	 */
	private void checkPayStatus() {
		try {
			JSONObject json = new JSONObject();
			json.put("USERID", AppConfig.userId);
			json.put("ORDERNO", order.getOrderNo());
			json.put("IMEI", AppConfig.imei);
			json.put("CALLTIME", System.currentTimeMillis());
			String sign = PayService.buildSignString(json, new String[] { "USERID", "ORDERNO",
					"IMEI", "CALLTIME" });
			json.put("SIGN", AppDes.MD5(sign));
			String result = PayService.callService("", json.toString()
					.replace("\\", ""));

			IsPayBean isPayBean = GsonUtil.jsonToBean(result, IsPayBean.class);

			String retCode = isPayBean.getRETCODE();
			String retMsg = isPayBean.getRETMSG();
			// retCode must be numeric; otherwise Integer.valueOf throws and the catch reports code
			// 1008.
			if (Integer.valueOf(retCode) == 9000) {
				String state = isPayBean.getSTATE();
				String cardNo = isPayBean.getCARDNO();
				String payTime = isPayBean.getPAYTIME();
				String stateSign = isPayBean.getSIGN();
				// verify the signature of the returned payment state
				JSONObject stateJson = new JSONObject();
				stateJson.put("STATE", state);
				stateJson.put("CARDNO", cardNo);
				stateJson.put("PAYTIME", payTime);
				// The expected signature is rebuilt from the returned STATE, CARDNO and PAYTIME
				// the same way requests are signed. The comparison ignores case, so upper and
				// lower hex digits both match.
				String raw = PayService.buildSignString(stateJson, new String[] { "STATE",
						"CARDNO", "PAYTIME" });
				String expectedSign = AppDes.MD5(raw);
				if (stateSign.equalsIgnoreCase(expectedSign)) {
					if (loadingDialog12 != null)
						loadingDialog12.dismiss();
					// States other than 0 and 1 do nothing beyond closing the dialog.
					if (Integer.valueOf(state) == 0) {
						// views may only be changed on the UI thread
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								orderStateView.setText("");
								payButton.setText("");
							}
						});
					} else if (Integer.valueOf(state) == 1) {
						AppConfig.cardNo = order.getCardNo();
						AppConfig.orderNo = order.getOrderNo();
						if ("0".equals(supplyType)) {
							PageNavigator.startChipRecharge(context, "OrderDetail", order
									.getOrderMoney()
									+ "00", supplyType, "", "", "");
						} else if ("1".equals(supplyType)) {
							PageNavigator.startChipRecharge(context, "OrderDetail", order
									.getOrderMoney()
									+ "00", supplyType, order.getSDate(), order
									.getEDate(), order.getMonthMoneyType());
						}
						finish();

					}
				} else {
					handler.sendEmptyMessage(5555);
				}

			} else {
				if (loadingDialog12 != null)
					loadingDialog12.dismiss();
				sendErrorMessage(retMsg);
			}
		} catch (Exception e) {
			if (AppConfig.debugMode) {
				System.out.println(e);
			}
			if (loadingDialog12 != null)
				loadingDialog12.dismiss();
			handler.sendEmptyMessage(1008);
		}
	}

	/**
	 * Requests a refund. The body adds the card and city numbers that showOrder stored. RETCODE
	 * 9000 gives code 2055, which closes the screen; anything else gives code 0 with RETMSG.
	 */
	private void requestCancelMoney() {
		try {
			JSONObject json = new JSONObject();
			json.put("USERID", AppConfig.userId);
			json.put("ORDERNO", order.getOrderNo());
			json.put("IMEI", AppConfig.imei);
			json.put("CARDNO", cardNo);
			json.put("CITYNO", cityNo);
			json.put("CALLTIME", System.currentTimeMillis());
			String sign = PayService.buildSignString(json, new String[] { "USERID", "ORDERNO",
					"IMEI", "CARDNO", "CITYNO", "CALLTIME" });
			json.put("SIGN", AppDes.MD5(sign));
			String result = PayService.callService("", json.toString()
					.replace("\\", ""));
			CancelMoneyBean cancelMoneyBean = GsonUtil.jsonToBean(result,
					CancelMoneyBean.class);
			String retCode = cancelMoneyBean.getRETCODE();
			String retMsg = cancelMoneyBean.getRETMSG();
			Message msg;
			if ("9000".equals(retCode)) {
				msg = new Message();
				msg.what = 2055;
				msg.obj = retMsg;
			} else {
				msg = new Message();
				msg.what = 0;
				msg.obj = retMsg;
			}
			handler.sendMessage(msg);
		} catch (Exception e) {
			if (AppConfig.debugMode) {
				System.out.println(e);
			}
			if (loadingDialog12 != null)
				loadingDialog12.dismiss();
			handler.sendEmptyMessage(1008);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before initViews, and the views before showOrder, because showOrder
		// writes into those views.
		setContentView(LayoutRes.order_detail);

		context = this;
		loadingDialog12 = new LoadingDialog(this, "");
		loadingDialog12.setCancelable(false);
		initViews();

		showOrder();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showOrder();
	}

	@Override
	public void onBack(View v) {
		super.onBack(v);
		OrderDetail.this.finish();
		if (AirRechargeCardNoFill.orderSubmitted) {
			Intent intent = new Intent();
			intent.setClass(context, TcpsMainActivity.class);
			startActivity(intent);
		}
		AirRechargeCardNoFill.orderSubmitted = false;
	}
}
