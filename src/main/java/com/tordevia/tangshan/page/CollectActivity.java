/*
 * Lists the cards the server returns for the current user, and lets the user rename a card with a
 * tap or delete it with a long press. onCreate starts queryCards on a worker thread. queryCards,
 * updateNickname and removeCard each build a signed JSON request, call PayService.callService, and
 * report back only by posting a numbered message to handler. handleMessage runs on the main
 * thread, dismisses the loading dialog and updates cardItems and the adapter. cardNo, nickname,
 * clickedPosition and longClickedPosition carry the chosen row from the click handlers to the
 * worker threads and then to handleMessage.
 */
package com.tordevia.tangshan.page;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import app.adapter.CardListAdapter;

import model.CardItem;

import app.util.AppConfig;
import app.util.NetworkUtil;
import app.util.NotificationHelper;

import com.tordevia.tangshan.base.BaseActivity;
import com.tordevia.tangshan.bean.CardsBean;
import com.tordevia.tangshan.bean.QueryCollectBean;
import com.tordevia.tangshan.bean.RegisterBean;
import com.tordevia.tangshan.bean.SuggestionsBean;
import com.tordevia.tangshan.util.AppDes;
import com.tordevia.tangshan.util.GsonUtil;

import res.AppResources;

import dialog.LoadingDialog;

import app.config.PayService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CollectActivity extends BaseActivity{

	public Context context;
	public ListView listView;
	/**
	 * Rows shown by the adapter. They are rebuilt from cards on message 2048, then edited in place
	 * by 2047 and 2049, so indexes here match ListView positions.
	 */
	public List<CardItem> cardItems = new ArrayList();
	/**
	 * Filled by queryCards on the worker thread before message 2048 is posted; handleMessage
	 * copies these beans into cardItems.
	 */
	public List<CardsBean> cards = new ArrayList<CardsBean>();
	/**
	 * Row tapped for renaming; message 2047 replaces the item at this index.
	 */
	public int clickedPosition;
	/**
	 * Card number of the last tapped or long-pressed row. updateNickname sends this field rather
	 * than a parameter, and message 2047 writes it back into the replaced row.
	 */
	public String cardNo;
	/**
	 * Text typed in the nickname dialog, read again by message 2047 after the server accepts it.
	 */
	public String nickname;
	/**
	 * Row long-pressed for deletion; message 2049 removes this index from cardItems.
	 */
	public int longClickedPosition;
	/**
	 * True while the delete dialog is open. Its two buttons and cancelling each clear it, and
	 * onItemClick ignores taps while it is set.
	 */
	public Boolean longPressing = false;
	public LoadingDialog loadingDialog8 ;
	public CardListAdapter adapter;
	
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// Every reply, success or failure, ends the loading state that onCreate started.
			if (null != loadingDialog8) {
				loadingDialog8.dismiss();
			}
			switch (msg.what) {
			case 0:
				// obj holds the server's RETMSG, posted when the retcode was anything other than
				// 9000.
				NotificationHelper.showLong(CollectActivity.this.context, msg.obj.toString() );
				break;
			// server timeout
			case 1008:
				NotificationHelper.showLong(CollectActivity.this.context, "连接服务器超时，请稍后再试");
				break;
			// cards loaded
			case 2048:
				// Rebuilds the rows from cards, copying only each bean's card number and nickname,
				// then installs a new adapter and the click listeners.
				cardItems.clear();
				int size = cards.size();
				for(int i = 0; i < size; i++){
					CardItem cardItem = new CardItem();
					cardItem.setCardNo( cards.get(i).getCARDNO() );
					cardItem.setNickname( cards.get(i).getNICKNAME() );
					cardItems.add(cardItem);
				}
				
				adapter = new CardListAdapter(cardItems, CollectActivity.this.context);
				listView.setAdapter(adapter);
				listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
						// Records the row before showing the dialog, so removeCard gets this row's
						// card number and message 2049 removes this index.
						longPressing = true;
						longClickedPosition = position;
						cardNo = cardItems.get(position).getCardNo();
						AlertDialog.Builder builder = new AlertDialog.Builder(CollectActivity.this.context);
						builder.setMessage("");
						builder.setTitle("");
						builder.setPositiveButton("", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								longPressing = false;
								// Deletion runs off the main thread; removeCard answers through
								// message 2049, 0 or 1008.
								new Thread() {
									public void run() {
										removeCard(cardNo);
									}
								}.start();
							}
						});
						builder.setNegativeButton("", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								longPressing = false;
							}
						});
						builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								longPressing = false;
							}
						});
						AlertDialog aldDialog = builder.create();
						aldDialog.show();
						// Returning false lets the list still deliver a normal click after the
						// long press; the longPressing flag stops that click from opening the
						// nickname dialog.
						return false;
					}
				});
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (longPressing) {
							return;
						}
						// Saves the row so that message 2047 can replace it once the server
						// accepts the new nickname.
						cardNo = cardItems.get(position).getCardNo();
						clickedPosition = position;
						showNicknameDialog();
					}
				});
				
				break;
			// nickname updated
			case 2047:
				// Builds a fresh item from the saved cardNo and nickname fields. clickedPosition
				// must still point at the tapped row when this reply arrives.
				CardItem cardItem = new CardItem();
				cardItem.setCardNo(cardNo);
				cardItem.setNickname(nickname);
				cardItems.set(clickedPosition, cardItem);
				adapter.notifyDataSetChanged();
				break;
			// card removed
			case 2049:
				// Removes the row by the index saved in onItemLongClick and redraws the list.
				cardItems.remove(longClickedPosition);
				adapter.notifyDataSetChanged();
			    NotificationHelper.showLong(CollectActivity.this.context, "");
				break;
			}
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.LayoutRes.page_collect);
		// Set before the loading dialog and the network check, both of which take it.
		context = this;
		listView = (ListView) findViewById(AppResources.IdRes.collect);
		loadingDialog8 = new LoadingDialog(context, "");
		loadingDialog8.setCancelable(false);
		// With no network, no request starts and the list stays empty.
		if (NetworkUtil.isNetworkAvailable(CollectActivity.this.context)) {
			if (null != loadingDialog8) {
				loadingDialog8.show();
			}
			new Thread() {
				public void run() {
					queryCards();
				}
			}.start();
		} else {
			NotificationHelper.showLong(this.context, "没有可用的网络，请检查！");
		}
	}
	
	/**
	 * Asks the server to drop one card for the current user. Retcode 9000 posts 2049, any other
	 * retcode posts 0 with RETMSG, and any exception from the call or from parsing posts 1008.
	 */
	private void removeCard(String cardNo) {
		Message msg;
		String retcode;
		String retmsg;
		try {
			JSONObject data = new JSONObject();
			data.put("IMEI", AppConfig.imei);
			data.put("CITYNO", AppConfig.cityNo);
			data.put("CARDNO", cardNo);
			data.put("USERID", AppConfig.userId);
			data.put("CALLTIME", System.currentTimeMillis());
			// SIGN is the MD5 of PayService.buildSignString over data and the listed key names, so
			// it is put last. The list names the same five keys put above, in a different order.
			data.put("SIGN", AppDes.MD5(PayService.buildSignString(data,
					new String[]{"IMEI", "CITYNO", "USERID", "CARDNO", "CALLTIME"})));
			RegisterBean bean;
			// org.json escapes "/" as "\/" in toString; removing every backslash undoes that, but
			// it also strips any backslash inside a value.
			String response = PayService.callService("", data.toString().replace("\\", ""));
			bean = GsonUtil.jsonToBean(response, RegisterBean.class);
			retcode = bean.getRETCODE();
			retmsg = bean.getRETMSG();
			if ("9000".equals(retcode)) {
				handler.sendEmptyMessage(2049);
			} else {
				msg = new Message();
				msg.what = 0;
				msg.obj = retmsg;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			if (AppConfig.debugMode)
				System.out.println(e);
			handler.sendEmptyMessage(1008);
		}
	}
	
	/**
	 * Loads the user's cards. An empty response and any exception both post 1008; retcode 9000
	 * appends CARDS and posts 2048; any other retcode posts 0 with RETMSG.
	 */
	private void queryCards(){
		String retcode;
		String retmsg;
		Message msg;
		try {
			JSONObject data = new JSONObject();
			data.put("USERID", AppConfig.userId);
			data.put("IMEI", AppConfig.imei);
			data.put("CITYNO", AppConfig.cityNo);
			data.put("CALLTIME", System.currentTimeMillis());
			data.put("SIGN", AppDes.MD5(PayService.buildSignString(data,
					new String[]{"USERID", "IMEI", "CITYNO", "CALLTIME"})));
			QueryCollectBean bean;
			String response = PayService.callService("", data.toString().replace("\\", ""));
			 if (!TextUtils.isEmpty(response)) {
				bean = GsonUtil.jsonToBean(response, QueryCollectBean.class);
				retcode = bean.getRETCODE();
				retmsg = bean.getRETMSG();
				if ("9000".equals(retcode)) {
					// The cards are appended on this thread before 2048 is posted, so
					// handleMessage sees the full list.
					cards.addAll(bean.getCARDS());
					handler.sendEmptyMessage(2048);
				} else {
					msg = new Message();
					msg.what = 0;
					msg.obj = retmsg;
					handler.sendMessage(msg);
				}
			} else handler.sendEmptyMessage(1008);
		} catch (Exception e) {
			if (AppConfig.debugMode) {
				Log.e("",e.toString());
			}
			if (null != loadingDialog8) {
				loadingDialog8.dismiss();
				
			}
			handler.sendEmptyMessage(1008);
		}
	}

	/**
	 * Opens the rename dialog for the row in cardNo. Non-blank text closes it and runs
	 * updateNickname on a new thread; blank text keeps it open with an error shown on the field.
	 */
	public void showNicknameDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(CollectActivity.this.context , AppResources.StyleRes.dialog_comment).create();
		View contentView = LayoutInflater.from(CollectActivity.this.context).inflate(AppResources.LayoutRes.alert_dialog, null);

		dialog.setView(contentView);
		dialog.show();
		// After show(), the window content is replaced with alert_dialog, and the buttons and edit
		// text below are looked up in that content.
		dialog.getWindow().setContentView(AppResources.LayoutRes.alert_dialog);

		Button chooseButton = (Button) dialog.findViewById(AppResources.IdRes.btn_add);
		Button cancelChooseButton = (Button) dialog.findViewById(AppResources.IdRes.btn_cancel);
		final EditText contentEdit = (EditText) dialog.findViewById(AppResources.IdRes.et_content);

		chooseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Kept in the field because message 2047 reads it after the request returns.
				nickname = contentEdit.getText().toString();
				if (isBlank(nickname)) {
					contentEdit.setError("输入内容不能为空");
				} else {
					dialog.dismiss();
					new Thread() {
						public void run() {
							updateNickname(nickname);
						}
					}.start();
				}
			}
		});
		cancelChooseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 更新昵称
	 * 
	 * @param nickName
	 */

	private void updateNickname(String nickName) {
		// Sends the field cardNo with nickName, signed over six keys. Retcode 9000 posts 2047,
		// another retcode posts 0 with RETMSG, and an exception posts 1008.
		String retcode;
		String retmsg;
		Message msg;
		try {
			JSONObject data = new JSONObject();
			data.put("USERID", AppConfig.userId);
			data.put("IMEI", AppConfig.imei);
			data.put("CITYNO", AppConfig.cityNo);
			data.put("CARDNO", cardNo);
			data.put("NICKNAME", nickName);
			data.put("CALLTIME", System.currentTimeMillis());
			data.put("SIGN",
					AppDes.MD5(PayService.buildSignString(data,
							new String[]{"USERID", "IMEI", "CITYNO", "CARDNO", "NICKNAME", "CALLTIME"})));
			SuggestionsBean bean;
			String response = PayService.callService("", data.toString().replace("\\", ""));
			bean = GsonUtil.jsonToBean(response, SuggestionsBean.class);
			retcode = bean.getRETCODE();
			retmsg = bean.getRETMSG();
			if ("9000".equals(retcode)) {
				handler.sendEmptyMessage(2047);
			} else {
				msg = new Message();
				msg.what = 0;
				msg.obj = retmsg;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			if (AppConfig.debugMode)
				System.out.println(e);
			if (null != loadingDialog8) {
				loadingDialog8.dismiss();
			}
			handler.sendEmptyMessage(1008);
		}
	}

	/**
	 * True for null, empty or whitespace-only text; for example "  " trims to empty and counts as
	 * blank, while " a " does not.
	 */
	public static boolean isBlank(String value) {
		return (null == value || "".equals(value) || "".equals(value.trim()));
	}

}
