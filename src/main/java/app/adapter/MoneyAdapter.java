/*
 * ListView adapter that shows each Money entry's amount followed by the 元 suffix. It inflates a
 * row only when no recycled convertView is passed in.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordevia.tangshan.bean.Money;

import res.AppResources;

import java.util.List;

public class MoneyAdapter extends BaseAdapter {
	public Context context;
	public List<Money> money;
	 
	public MoneyAdapter(List<Money> money, Context context) {
		this.money = money;
		this.context = context;
		 
	}
	 
	@Override
	public int getCount() {
		return money == null ? 0 : money.size();
	}

	@Override
	public Object getItem(int position) {
		return money.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 LayoutInflater inflater = LayoutInflater.from(context);
		if(null == convertView){
			// Inflated without a parent, so the root layout params from the XML are not applied.
			convertView = inflater.inflate(AppResources.LayoutRes.money_item, null);
		}

		((TextView)convertView.findViewById(AppResources.IdRes.money)).setText(money.get(position).getMoney()+"元");
		
		// The amount text is overwritten on every call, so a recycled row never keeps an old
		// value.
		return convertView;
	}
}
