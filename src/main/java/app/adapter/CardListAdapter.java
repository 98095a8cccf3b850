/*
 * ListView adapter that shows one row per CardItem with its card number and nickname. It inflates
 * a row only when no recycled convertView is passed in. The static isBlank check decides whether
 * the nickname text is set or cleared.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import model.CardItem;

import java.util.List;

import res.AppResources;

public class CardListAdapter extends BaseAdapter {
	public Context context;
	public List<CardItem> cards;
	 
	public CardListAdapter(List<CardItem> cards, Context context) {
        this.cards = cards;
        this.context = context;

	}
	
	public static boolean isBlank (String input){
		// Returns true for null, for an empty string, or for whitespace only such as "   ".
		return null == input || "".equals(input) || "".equals(input.trim());
	}
	
	@Override
	public int getCount() {
		return cards == null ? 0 : cards.size();
	}

	@Override
	public Object getItem(int position) {
		return cards.get(position);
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
			convertView = inflater.inflate(AppResources.LayoutRes.collect_item, null);
		}
		((TextView)convertView.findViewById(AppResources.IdRes.cardno)).setText(cards.get(position).getCardNo()); 
		TextView nickTV = (TextView)convertView.findViewById(AppResources.IdRes.nick);
		
		String nickInput = cards.get(position).getNick();
		// A blank nick clears the field, so a recycled row shows no other card's nick.
		if(!isBlank(nickInput)){
			nickTV.setText(nickInput);			
		}else{
			nickTV.setText("");
		}
		return convertView;
	}
	 
}
