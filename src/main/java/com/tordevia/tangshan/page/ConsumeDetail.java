/*
 * Shows one transaction's money, IMEI, time and type, read from a Consume object passed as a
 * Serializable intent extra.
 */
package com.tordevia.tangshan.page;

import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordevia.tangshan.base.BaseActivity;
import com.tordevia.tangshan.bean.Consume;

import res.AppResources;

public class ConsumeDetail extends BaseActivity{

	public Context context;
	public RelativeLayout titleBar;
	public Consume consume = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.LayoutRes.consume_detail);
		context = this;
		titleBar = (RelativeLayout) findViewById(AppResources.IdRes.title);
		// The extra must hold a Consume, because the getters below are called without a null
		// check; transType must also be non-null for the equals call.
		consume = (Consume) this.getIntent().getSerializableExtra("");
		TextView money = (TextView) findViewById(AppResources.IdRes.trans_money);
		TextView imei = (TextView) findViewById(AppResources.IdRes.trans_imei);
		TextView time = (TextView) findViewById(AppResources.IdRes.trans_time);
		TextView type = (TextView) findViewById(AppResources.IdRes.trans_type);		
		String transImei = consume.getTransImei();
		String transMoney = consume.getTransMoney();
		String transTime = consume.getTransTime();
		String transType = consume.getTransType();
		imei.setText("" + transImei);
		money.setText("" + transMoney + "");
		// Either branch sets the type label and writes the transaction time into the time view.
		if(transType.equals("")){
			type.setText("");
			time.setText("" + transTime);
		}else{
			type.setText("");
			time.setText("" + transTime);
		}
	}
}
