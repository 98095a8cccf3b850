/*
 * Shows the places available for the current city in a list. onCreate checks the network and the
 * city code, then starts a worker thread running fetchPlaces, which sends a signed JSON request,
 * turns each returned NOTICE entry into a PlaceInfo added to places, and posts a result code to
 * handler. handler runs on the main thread, dismisses the loading dialog and shows a message for
 * each code; for 1023 it drops entries without a name and binds places to a PlaceAdapter. The map
 * button hands the same places list to the map page, so it shows whatever has been loaded at the
 * time of the click.
 */
package com.tordevia.tangshan.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.PlaceInfo;

import app.util.AppConfig;
import app.util.NetworkUtil;
import app.util.NotificationHelper;
import app.util.PageNavigator;

import com.tordevia.tangshan.base.BaseActivity;
import com.tordevia.tangshan.bean.GetFillPlaceBean;
import com.tordevia.tangshan.util.AppDes;
import com.tordevia.tangshan.util.GsonUtil;

import res.AppResources;

import dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import app.config.PayService;

import org.json.JSONObject;

/*
 * Class:   FillPlaceActivity
 * Comment: 补登网点列表
 */
public class FillPlaceActivity extends BaseActivity {

	/**
	 * Shown while the request runs and cannot be cancelled; handler dismisses it on every message
	 * it receives.
	 */
	public LoadingDialog loadingDialog10 = null;// 加载框
	public Context context = null;
	
	/**
	 * Filled by fetchPlaces on the worker thread and filtered in place by handler; PlaceAdapter
	 * keeps a reference to this same list.
	 */
	public ArrayList<PlaceInfo> places = new ArrayList<PlaceInfo>();// 补登网点列表
	
	public RelativeLayout titleLayout;
	public ImageView mapButton;
	public ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.LayoutRes.page_fillplacess);
		context = this;
		titleLayout = (RelativeLayout) findViewById(AppResources.IdRes.title);
		listView = (ListView) findViewById(AppResources.IdRes.rechange_unit_lv);
		mapButton = (ImageView) findViewById(AppResources.IdRes.img_map);
		mapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until the 1023 message arrives, this list may still be empty.
				PageNavigator.startFillPlaceMap(context, places);
			}
		});
		loadingDialog10 = new LoadingDialog(this, "");
		loadingDialog10.setCancelable(false);
		// Without a network the dialog is never shown and no request starts.
		if (NetworkUtil.isNetworkAvailable(context)) {
			if (loadingDialog10 != null) {
				loadingDialog10.show();
			}
			// An empty or null city code stops here before any request. Putting "".equals first
			// works because it returns false for null rather than throwing.
			if("".equals(AppConfig.cityNo)||AppConfig.cityNo==null){
				NotificationHelper.showLong(context, "请检查选择的城市是否支持充值");
				if (loadingDialog10 != null) {
					 loadingDialog10.dismiss();
				}
				return;
			}else{
				// The network call runs off the main thread, and its results come back only as
				// messages to handler.
				new Thread(){
					public void run() {
						fetchPlaces();
					}
				}.start();
			}
		} else {
			NotificationHelper.showLong(context, "没有可用的网络，请检查！");
		}
	}// onCreate

	/**
	 * The field is initialised while the activity is constructed on the main thread, so
	 * handleMessage runs there and may touch views.
	 */
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (loadingDialog10 != null) {
				loadingDialog10.dismiss();
			}
			// fetchPlaces sends 1008 for any exception, 0 with the server message in obj, 1 when
			// nothing is returned, and 1023 after places has been filled.
			switch (msg.what) {
			case 1008:
				// 网络请求超时
				NotificationHelper.showLong(context, "连接服务器超时，请稍后再试");
				break;
			case 0:
				// 服务器返回的错误信息
				NotificationHelper.showLong(context, msg.obj.toString());
				break;
			case 1:
				NotificationHelper.showLong(context, "暂无补登网点");
				break;
			case 1023:
				// 过滤掉网点名称为空的项
				for(int i=0;i<places.size();i++){
					String localName = places.get(i).getLocalName();
					if(localName==null||localName.equals("")){
						places.remove(i);
						i--;
					}
				}
				// The filter can remove every entry; the empty message is then shown, and an empty
				// adapter is still set.
				if(places.size()==0){
					NotificationHelper.showLong(context, "暂无补登网点");
				}
				PlaceAdapter adapter=new PlaceAdapter(places,context);
				listView.setAdapter(adapter);
				break;
			case 1022:
				// 暂无网点信息
				NotificationHelper.showLong(context, "暂无网点信息");
				break;
			}
		}
	};// Handler

	/**
	 * 获取查询补登列表
	 */
	private void fetchPlaces() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("USERID", AppConfig.userId);// 用户ID
			jsonObject.put("CITYNO", AppConfig.cityNo);// 城市代码
			jsonObject.put("IMEI", AppConfig.imei);
			// Milliseconds since the epoch, taken at the moment the request is built.
			jsonObject.put("CALLTIME", System.currentTimeMillis());
			String beanTag = "";
			// The sign string covers only these four fields in the order given. SIGN is added
			// after hashing, so it is not part of the signed content.
			String signString = PayService.buildSignString(jsonObject, new String[]{"IMEI",
					"USERID", "CITYNO", "CALLTIME"});
			String sign = AppDes.MD5(signString);
			jsonObject.put("SIGN", sign);// 签名
			// Backslashes are stripped from the serialised JSON before sending, so an escaped
			// slash such as "\/" goes out as "/".
			String json = PayService.callService(beanTag, jsonObject.toString()
					.replace("\\", ""));
			GetFillPlaceBean bean = GsonUtil.jsonToBean(json,
					GetFillPlaceBean.class);
			String code = bean.getRETCODE();
			String msg = bean.getRETMSG();
			// Only "9000" counts as success; any other code forwards RETMSG for handler to show.
			if ("9000".equals(code)) {// 请求成功
				String count=bean.getCOUNT();
				// A COUNT of "0" and a null or empty NOTICE list both lead to message 1.
				if("0".equals(count)){
					handler.sendEmptyMessage(1);
					return;
				}else{
					List<GetFillPlaceBean.NOTICE> notice=bean.getNOTICE(); 
					int size = 0;
					if (notice == null) {
						size = 0;
					} else {
						size = notice.size();
					}
					if (size == 0) {
						handler.sendEmptyMessage(1);
						return;
					}
					// Each NOTICE entry maps field by field onto a new PlaceInfo, with EJD as
					// longitude and EWD as latitude.
					for (int i = 0; i < size; i++) {
						PlaceInfo place=new PlaceInfo();
						place.setEquipmentNo(notice.get(i).getEQUIPMENTNO());
						place.setLocalName(notice.get(i).getELOCAL());
						place.setState(notice.get(i).getEQUIPSTATE());
						place.setLongitude(notice.get(i).getEJD());
						place.setLatitude(notice.get(i).getEWD());
						place.setAddress(notice.get(i).getEADDRESS());
						places.add(place);
					}
					// obj carries the raw NOTICE list, but handler reads places instead.
					Message msg1 = new Message();
					msg1.obj = notice;
					msg1.what = 1023;
					handler.sendMessage(msg1);
				}
				return;
			} else {
				Message msg2 = new Message();
				msg2.what = 0;
				msg2.obj = msg;
				handler.sendMessage(msg2);
			}

		} catch (Exception e) {
			if (loadingDialog10 != null) {
				loadingDialog10.dismiss();
			}
			if (AppConfig.debugMode) {
                System.out.println(e);
            }
			// Any failure in the try block, in the call or in parsing, is reported as code 1008.
			handler.sendEmptyMessage(1008);// 连接服务器超时
		}
	}

	
	// 实现适配器,继承BaseAdapter
	public class PlaceAdapter extends BaseAdapter {
		/**
		 * This is the activity's own places list, read directly by position in getView.
		 */
		public List<PlaceInfo> places;
		public Context context;

		public PlaceAdapter(List<PlaceInfo> places, Context context) {
			this.places = places;
			this.context = context;
		}

		@Override
		public int getCount() {
			return places == null ? 0 : places.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			ViewHolder holder = null;
			// New rows are inflated and their four TextViews are cached in a ViewHolder stored as
			// the tag; recycled rows reuse that holder and skip the lookups.
			if (convertView == null) {
				// 找到自定义布局
				convertView = inflater.inflate(
						AppResources.LayoutRes.fillplace_item, null);
				holder = new ViewHolder();
				// 找到自定义布局中组件
				holder.equipmentNo = convertView
						.findViewById(AppResources.IdRes.equit_no);
				holder.localName = convertView
						.findViewById(AppResources.IdRes.equit_local);
				holder.detailLocal = convertView
						.findViewById(AppResources.IdRes.detail_local);
				holder.state = convertView
						.findViewById(AppResources.IdRes.equit_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String equipmentNo=places.get(position).getEquipmentNo();
			String localName=places.get(position).getLocalName();
			String detailLocal=places.get(position).getAddress();
			String state="";
			if("1".equals(places.get(position).getState())){
				state="";
			}else{
				state="";
			}
			holder.equipmentNo.setText(equipmentNo);
			holder.localName.setText(localName);
			holder.detailLocal.setText(detailLocal);
			holder.state.setText(state);
			return convertView;
		}
	}

	/**
	 * Caches the row's text views so a recycled row skips findViewById.
	 */
	public class ViewHolder {
		public TextView equipmentNo;
		public TextView localName;
		public TextView detailLocal;
		public TextView state;
	}
	
}
