/*
 * An activity that takes a 19-digit card number typed twice, shows it in groups of four, checks
 * it, and asks the payment service for that card's data on a background thread. On success it
 * passes the card number and the returned MONTHMONEY, MTSDATE, MTEDATE and YCDATE values to the
 * next page and closes. The collect button fetches the user's saved cards on another thread and
 * offers them in a dialog that fills both fields. Worker threads never touch views: they store
 * results in fields (cards, readResult) and post message codes to the two handlers. Code 9000
 * means success, 0 carries the server's RETMSG text, and 1008 is sent for any exception.
 */
package com.tordevia.tangshan.page;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import app.adapter.CardListAdapter;

import model.CardItem;

import app.util.AppConfig;
import app.util.PageNavigator;
import app.util.NotificationHelper;

import com.tordevia.tangshan.base.BaseActivity;
import com.tordevia.tangshan.bean.CardsBean;
import com.tordevia.tangshan.bean.QueryCollectBean;
import com.tordevia.tangshan.bean.ReadCardResultBean;
import com.tordevia.tangshan.util.AppDes;
import com.tordevia.tangshan.util.GsonUtil;

import com.tordevia.tangshan.R;

import dialog.LoadingDialog;

import app.config.PayService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetYuePiaoInfo extends BaseActivity {
	public Context context;

	public EditText cardNoInput, cardNoConfirmInput;
	public Button queryButton;
	public ImageView collectButton;
	/**
	 * Digits only, with spaces stripped. It is set by the query click and then read by
	 * readCardInfo on the worker thread and by resultHandler.
	 */
	public String cardNo;
	/**
	 * Assigned by readCardInfo before it posts 9000, so the handler's case 9000 finds it filled.
	 */
	public ReadCardResultBean readResult;
	public LoadingDialog loadingDialog11;
	/**
	 * The length of each field as of the last watcher pass. Comparing against it tells whether the
	 * text grew (typing or pasting) or shrank (deleting).
	 */
	public int cardNoLength = 0, confirmLength = 0;
	/**
	 * Filled on the worker thread by queryCardNoList and turned into cardItems by collectHandler
	 * once 9000 arrives.
	 */
	public List<CardsBean> cards = new ArrayList<CardsBean>();
	public List<CardItem> cardItems = new ArrayList<CardItem>();
    public CardListAdapter adapter;
	@SuppressLint("HandlerLeak")
	public Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

            // The loading dialog is dismissed for every code, so it never stays up after a request
            // ends, whether the request succeeded or failed.
            if(loadingDialog11 != null)
                loadingDialog11.dismiss();
                switch (msg.what) {
			case 0:
				NotificationHelper.showLong(context, (String) msg.obj);
				break;
			case 9000:
				Bundle data = new Bundle();

				data.putString("cardNo", cardNo);
				data.putString("MONTHMONEY", readResult.getMONTHMONEY());
				data.putString("MTSDATE", readResult.getMTSDATE());
				data.putString("MTEDATE", readResult.getMTEDATE());
				data.putString("YCDATE", readResult.getYCDATE());

				// finish() removes this page once the next page has been started.
				PageNavigator.startAirRechargeCardNoFillYuePiao(context, data);
				finish();
				break;
			// Sent from the catch block of both request methods, so failures while building,
			// sending or parsing a request all end here.
			case 1008:
				NotificationHelper.showLong(context, "连接服务器超时，请稍后再试");
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 调用收藏卡号
	 */
	@SuppressLint("HandlerLeak")
    public Handler collectHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only success is handled here. Errors from the saved-card request reach the user
			// through resultHandler.
			case 9000:
			    // cardItems is rebuilt from cards on each success, so tapping the button again
			    // does not add duplicate rows.
			    cardItems.clear();
			    for (int i = 0, length = cards.size(); i < length; i++) {
                    CardItem item = new CardItem();
                    item.setCardNo(cards.get(i).getCARDNO());
                    item.setNickname(cards.get(i).getNICKNAME());
                    cardItems.add(item);
                }
				adapter = new CardListAdapter(cardItems, context);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("请选择收藏中的卡号");
				builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
				    @Override
				    public void onClick(DialogInterface dialog, int which) {
				        // The chosen number is grouped before it is shown. setText then fires the
				        // watchers, which regroup text that is already grouped and get the same
				        // string back.
				        String cardNoSec = groupCardNo(cardItems.get(which).getCardNo());
				        cardNoInput.setText(cardNoSec);
				        cardNoInput.setSelection(cardNoSec.length());
				        cardNoConfirmInput.setText(cardNoSec);
				        cardNoConfirmInput.setSelection(cardNoSec.length());
				    }
				});
				builder.create();
				builder.show();
				break;
			}
		};
	};

	/**
	 * 分组显示卡号
	 */
	public final String groupCardNo(String text) {
	    if (text.length() > 4) {
	        return text.substring(0, 4) + " " + groupCardNo(text.substring(4, text.length()));
	    }
	    return text;
	}

	/**
	 * Strips plain spaces only, which undoes groupCardNo before the text is regrouped or compared.
	 */
	private String removeSpaces(String text) {
	    return text.replace(" ", "");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.get_yuepiao_info);
		loadingDialog11 = new LoadingDialog(context, "");
		// Because the dialog cannot be cancelled, it stays until resultHandler dismisses it.
		loadingDialog11.setCancelable(false);
		bindViews();
	}

	private void bindViews() {
		cardNoInput = findViewById(R.id.et_cardNo);
        cardNoConfirmInput = findViewById(R.id.et_cardNo_another);
		queryButton = findViewById(R.id.btn_getInfo);
		collectButton = findViewById(R.id.collect);

        // Together with the action-mode callbacks below, which return false, this keeps the
        // copy/paste menu from appearing on either field.
        cardNoInput.setLongClickable(false);
        cardNoInput.setTextIsSelectable(false);
        cardNoConfirmInput.setLongClickable(false);
        cardNoConfirmInput.setTextIsSelectable(false);

        cardNoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        cardNoConfirmInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        collectButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 先查询收藏的卡号
                new Thread() {
                    @Override
                    public void run() {
                        queryCardNoList(false);
                    }
                }.start();
            }
        });

        cardNoInput.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false stops the selection action mode from starting, so no copy, cut
                // or paste toolbar is shown.
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
		cardNoInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String etValues = s.toString();
                // Only growth triggers regrouping. A deletion just records the new length, so the
                // user's edit stays as it is.
                if (cardNoLength < etValues.length()) {
                    etValues = removeSpaces(etValues);
                    etValues = groupCardNo(etValues);
                    Log.e("0000", "etValues");
                    // The length is stored before setText because setText fires this watcher
                    // again. The nested call then sees an equal length, takes the else branch, and
                    // the loop stops.
                    cardNoLength = etValues.length();
                    cardNoInput.setText(etValues);
                    // After a reformat the cursor always goes to the end, even if the edit was
                    // made in the middle.
                    cardNoInput.setSelection(etValues.length());// 光标移到最后
                } else {
                    cardNoLength = etValues.length();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @SuppressLint("InlinedApi")
			@Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

		cardNoInput.setOnFocusChangeListener(new OnFocusChangeListener() {
		    @Override
		    public void onFocusChange(View v, boolean hasFocus) {
		        // The number is readable while the field has focus and is masked with password
		        // dots once focus leaves.
		        if (hasFocus) {
		            cardNoInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		            cardNoInput.setSelection(cardNoInput.getText().toString().length());
		        } else {
		            cardNoInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
		    }
		});

		cardNoConfirmInput.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
		cardNoConfirmInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String etValues = s.toString();
                if (confirmLength < etValues.length()) {
                    etValues = removeSpaces(etValues);
                    etValues = groupCardNo(etValues);
                    confirmLength = etValues.length();
                    cardNoConfirmInput.setText(etValues);
                    cardNoConfirmInput.setSelection(etValues.length());// 光标移到最后
                } else {
                    confirmLength = etValues.length();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @SuppressLint("InlinedApi")
			@Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
		cardNoConfirmInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // This local shadows the cardNo field. The checks here only warn, both
                    // warnings can show together, and nothing blocks the user from continuing.
                    String cardNo = cardNoInput.getText().toString().replace(" ", ""); // 先拿到第一个输入的卡号
                    if (cardNo.length() != 19) {
                        NotificationHelper.showLong(context, "请确认首次输入的卡号是否正确");
                    }
                    if (!cardNo.startsWith("310")) {
                        NotificationHelper.showLong(context, "非本系统卡，不可以充值");
                    }
                }
            }
        });

		queryButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                cardNoInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
                // The checks run in this order: first field empty, first length, second field
                // empty, second length, match, then the 310 prefix. Any failure shows a toast and
                // returns before the spinner appears or a thread starts.
                cardNo = cardNoInput.getText().toString().replace(" ", "");
                if (TextUtils.isEmpty(cardNo)) {
                    NotificationHelper.showLong(context, "");
                    return;
                }
                if (cardNo.length() != 19) {
                    NotificationHelper.showLong(context, "请确认首次输入的卡号是否正确");
                    return;
                }
                // 两次卡号校验
                String cardNoSecond = cardNoConfirmInput.getText().toString().replace(" ", "");
                if (TextUtils.isEmpty(cardNoSecond)) {
                    NotificationHelper.showLong(context, "");
                    return;
                }
                if (cardNoSecond.length() != 19) {
                    NotificationHelper.showLong(context, "请确认再次输入的卡号是否正确");
                    return;
                }
                if (!cardNo.equals(cardNoSecond)) {
                    NotificationHelper.showLong(context, "两次输入的卡号不一致，请重新输入");
                    return;
                }

                if (!cardNo.startsWith("310")) {
                    NotificationHelper.showLong(context, "非本系统卡，不可以充值");
                    return;
                }

                // The spinner is shown before the thread starts. resultHandler dismisses it on
                // every outcome of readCardInfo.
                if (loadingDialog11 != null)
                    loadingDialog11.show();
                new Thread() {
                    @Override
                    public void run() {
                        // 掉查询卡号接口
                        readCardInfo();
                    }
                }.start();
            }
        });
	}

	/**
	 * 查询卡号列表 网络请求
	 *
	 */
	private void queryCardNoList(boolean isRefresh) {
		try {
			JSONObject jo = new JSONObject();
			jo.put("USERID", AppConfig.userId);
			jo.put("IMEI", AppConfig.imei);
			jo.put("CITYNO", AppConfig.cityNo);
			jo.put("CALLTIME", System.currentTimeMillis());
			jo.put("SIGN", AppDes.MD5(PayService.buildSignString(jo, new String[]{ "USERID", "IMEI", "CITYNO", "CALLTIME"})));

			String result = PayService.callService("", jo.toString().replace("\\", ""));
			QueryCollectBean resultBean = GsonUtil.jsonToBean(result,QueryCollectBean.class);

			String code = resultBean.getRETCODE();
			String msg = resultBean.getRETMSG();
			// On success the shared list's contents are replaced before collectHandler is told to
			// read them.
			if ("9000".equals(code)) {
				cards.clear();
				cards.addAll(resultBean.getCARDS());
				collectHandler.sendEmptyMessage(9000);

			} else {
				// 提示错误信息
				sendErrorMessage(msg);
			}
		} catch (Exception e) {
			if (AppConfig.debugMode) {
				Log.e("", e.toString());
			}

			resultHandler.sendEmptyMessage(1008);
		}
	}

	/**
	 * 查询卡号
	 *
	 */
	private void readCardInfo() {
		try {
			JSONObject jo = new JSONObject();
			jo.put("USERID", AppConfig.userId);
			jo.put("IMEI", AppConfig.imei);
			jo.put("CITYNO", AppConfig.cityNo);
			jo.put("CARDNO", cardNo);
			jo.put("CALLTIME", System.currentTimeMillis());
			jo.put("SIGN", AppDes.MD5(PayService.buildSignString(jo, new String[]{
					"CITYNO", "CARDNO", "USERID", "IMEI", "CALLTIME"})));

			String result = PayService.callService("",
					jo.toString().replace("\\", ""));
			ReadCardResultBean resultBean = GsonUtil.jsonToBean(result,
					ReadCardResultBean.class);

			String code = resultBean.getRETCODE();
			String msg = resultBean.getRETMSG();
			if ("9000".equals(code)) {
				// The bean is kept in the field before the message is sent, so the handler reads a
				// complete result.
				readResult = resultBean;
				resultHandler.sendEmptyMessage(9000);

			} else {
				// 提示错误信息
				sendErrorMessage(msg);
			}
		} catch (Exception e) {
			if (AppConfig.debugMode) {
				Log.e("", e.toString());
			}

			resultHandler.sendEmptyMessage(1008);
		}
	}

	/**
	 * Called from worker threads. It only packages the text as code 0, and the toast itself is
	 * shown on the handler's thread.
	 */
	private void sendErrorMessage(String msg) {
		Message message = new Message();
		message.what = 0;
		message.obj = msg;
		resultHandler.sendMessage(message);
	}
}
