/*
 * Fetches questions with their answers from the server and shows each pair as one list row.
 * onCreate starts loadQuestions on a worker thread, which stores the parsed ANSWERS in questions
 * and posts a numbered message. handleMessage on the main thread dismisses the loading dialog and,
 * for 3008, binds a QuestionAdapter over that list. QuestionAdapter reuses row views through
 * QuestionViewHolder.
 */
package com.tordevia.tangshan.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.util.AppConfig;
import app.util.NetworkUtil;
import app.util.NotificationHelper;

import com.tordevia.tangshan.base.BaseActivity;
import com.tordevia.tangshan.bean.CommonQuestionBean;
import com.tordevia.tangshan.util.AppDes;
import com.tordevia.tangshan.util.GsonUtil;

import res.AppResources;

import dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import app.config.PayService;

import org.json.JSONObject;

public class CommonQuestionActivity extends BaseActivity {

	public Context context;
	public ListView listView;
	/**
	 * loadQuestions replaces this whole list with the server's list before posting 3008; the
	 * adapter is built over whatever it holds at that moment.
	 */
	public ArrayList<CommonQuestionBean.ANSWERS> questions = new ArrayList<CommonQuestionBean.ANSWERS>();
	public LoadingDialog loadingDialog9;

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (null != loadingDialog9) {
				loadingDialog9.dismiss();
			}
			switch (msg.what) {
			case 0:
				NotificationHelper.showLong(context,  msg.obj.toString());
				break;
			case 1:
				NotificationHelper.showLong(context,  "");
				break;
			// questions loaded
			case 3008:
				// An empty list still gets an adapter, so the ListView simply shows no rows.
				if(questions.size()==0){
					NotificationHelper.showLong(context,  "");
				}
				QuestionAdapter questionAdapter = new QuestionAdapter(questions,context);
				listView.setAdapter(questionAdapter);
				break;
			// server timeout
			case 1008:
				NotificationHelper.showLong(context,  "连接服务器超时，请稍后再试");
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.LayoutRes.activity_common_question);
		context = this;
		listView = (ListView) findViewById(AppResources.IdRes.common_question_lv);
		loadingDialog9 = new LoadingDialog(context,"");
		loadingDialog9.setCancelable(false);
		if (NetworkUtil.isNetworkAvailable(context)) {
			if (null != loadingDialog9) {
				loadingDialog9.show();
			}
			// The network call must not run on the main thread; results reach the view only
			// through handler.
			new Thread() {
				public void run() {
					loadQuestions();
				}
			}.start();
		} else {
			NotificationHelper.showLong(context,  "没有可用的网络，请检查！");
		}

	}

	/**
	 * 常见问题
	 */
	public void loadQuestions() {
		String retcode;
		String retmsg;
		Message msg;
		try {
			JSONObject data = new JSONObject();
			data.put("IMEI", AppConfig.imei);
			// Requests the whole list: ISPAGE is "0", and the paging and time fields are sent
			// blank but are still included in the signature.
			data.put("ISPAGE", "0");
			data.put("PAGESIZE", "");
			data.put("PAGE", "");
			data.put("STARTTIME", "");
			data.put("ENDTIME", "");
			data.put("CALLTIME", System.currentTimeMillis());
			data.put("SIGN", AppDes.MD5(PayService
					.buildSignString(data,
							new String[]{"IMEI", "CALLTIME", "ISPAGE", "PAGESIZE", "PAGE", "STARTTIME", "ENDTIME"})));
			CommonQuestionBean bean;
			String response = PayService.callService("", data.toString().replace("\\", ""));
			if (!TextUtils.isEmpty(response)) {
				bean = GsonUtil.jsonToBean(response, CommonQuestionBean.class);
				retcode = bean.getRETCODE();
				retmsg = bean.getRETMSG();
				if ("9000".equals(retcode)) {
					// A COUNT of "0" posts 1 and leaves questions unchanged; any other count
					// replaces questions with ANSWERS.
					if ("0".equals(bean.getCOUNT())) {
						handler.sendEmptyMessage(1);
					} else {
						questions = bean.getANSWERS();
						handler.sendEmptyMessage(3008);
					}
				} else {
					msg = new Message();
					msg.what = 0;
					msg.obj = retmsg;
					handler.sendMessage(msg);
				}
			} else handler.sendEmptyMessage(1008);
		} catch (Exception e) {
			// Any exception, from the call or from parsing, ends in the same 1008 message as an
			// empty response.
			handler.sendEmptyMessage(1008);
			if (AppConfig.debugMode) {
				Log.e("",e.toString());
			}
		}
	}

	/**
	 * Holds the list reference it was given and draws one title and answer per entry.
	 */
	public class QuestionAdapter extends BaseAdapter {
		public List<CommonQuestionBean.ANSWERS> questions;
		public Context context;

		public QuestionAdapter(List<CommonQuestionBean.ANSWERS> questions,Context context) {
			this.questions = questions;
			this.context =context;
		}

		@Override
		public int getCount() {
			// A null list shows zero rows instead of throwing.
			return questions == null ? 0 : questions.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows are drawn only through getView; getItem and getItemId return fixed values.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			QuestionViewHolder holder = null;
			LayoutInflater inflater = LayoutInflater.from(context);
			// Only new row views are inflated and get a holder; recycled views reuse the holder
			// stored in their tag, so findViewById runs once per row view.
			if (convertView == null) {
				convertView = inflater.inflate(AppResources.LayoutRes.question_item, null);
				holder = new QuestionViewHolder();
				holder.titleView = (TextView) convertView.findViewById(AppResources.IdRes.question_title);
				holder.answerView = (TextView) convertView.findViewById(AppResources.IdRes.question_answer);
				convertView.setTag(holder);
			} else {
				holder = (QuestionViewHolder) convertView.getTag();
			}
			String title = questions.get(position).getQURSTIONSTR();
			String answer  = questions.get(position).getANSWERSTR();
			holder.titleView.setText(title);
			holder.answerView.setText(answer);
			return convertView;
		}
	}

	/**
	 * Caches one row's two text views; it is stored as the row view's tag.
	 */
	public class QuestionViewHolder {
		public TextView titleView;
		public TextView answerView;
	}

}
