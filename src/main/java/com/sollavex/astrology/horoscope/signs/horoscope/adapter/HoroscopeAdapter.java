/*
 * Feeds a grid of zodiac sign cells from a caller-supplied list of SignItem entries, and picks one
 * of two cell layouts at construction. getView inflates a cell or reuses one, caches its child
 * views in a ViewHolder, and paints the icon, title and date from the item and from whether AdGate
 * reports a VIP user. Selection lives in the items themselves: setSelectedItem marks at most one
 * index and triggers a redraw, and the redraw gives the selected cell a circle background. Every
 * holder ever created is kept, so callers can reach the cell icons later.
 */
package com.sollavex.astrology.horoscope.signs.horoscope.adapter;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollavex.astrology.horoscope.signs.R;
import com.sollavex.astrology.horoscope.signs.billing.AdGate;

import java.util.ArrayList;
import java.util.List;

public class HoroscopeAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Only the reference is stored, so changes the caller makes to this list show up at the next
	 * redraw.
	 */
	private List<SignItem> items;
	/**
	 * Grows by one each time a new cell is inflated; recycled cells are not added again.
	 */
	private ArrayList<ViewHolder> holders = new ArrayList<>();
	private int layoutRes;
	
	public HoroscopeAdapter(Context context, List<SignItem> items, boolean showYear) {
		this.items = items;
		this.context = context;
		if (showYear) {
			layoutRes = R.layout.item_grid_horoscope_for_select;
		} else {
			layoutRes = R.layout.item_grid_horoscope_for_match;
		}
	}
	
	public void setSelectedItem(int position) {
		// A position outside 0..size-1 leaves every item unselected.
		for (int i = 0; i < items.size(); i++) {
			if (i != position) {
				items.get(i).setSelected(false);
			} else {
				items.get(i).setSelected(true);
			}
		}
		
		notifyDataSetChanged();
	}
	
	public void setSelectIconBackRes(@DrawableRes int resId) {
		for (int i = 0; i < items.size(); i++) {
			items.get(i).setBackgroundRes(resId);
		}
	}
	
	@Override
	public int getCount() {
		return items.size();
	}
	
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id stays tied to its item only while the list
		// order is unchanged.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled cell is available, so a new one is inflated and its
		// holder is stored as the view tag.
		if (convertView == null) {
			convertView = View.inflate(context, layoutRes, null);
			holder = new ViewHolder();
			holder.icon = convertView.findViewById(R.id.iv_horoscope);
			holder.title = convertView.findViewById(R.id.tv_horoscope);
			holder.date = convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
			holders.add(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		SignItem item = items.get(position);
		
		holder.title.setText(item.title);
		holder.date.setText(item.date);
		// This setSelected call changes the TextViews' own view state, which is separate from
		// SignItem.selected.
		if (AdGate.isVip()) {
			Glide.with(context).load(item.vipIconRes).into(holder.icon);
			holder.title.setSelected(true);
			holder.date.setSelected(true);
		} else {
			Glide.with(context).load(item.iconRes).into(holder.icon);
			holder.title.setSelected(false);
			holder.date.setSelected(false);
		}
		
		// The background is set on every bind, so a recycled cell never keeps the circle from an
		// item that was selected before.
		if (item.selected) {
			if (AdGate.isVip()) {
				holder.icon.setBackground(context.getResources().getDrawable(R.drawable.vip_bg_horoscope_circle_item));
			} else {
				holder.icon.setBackground(context.getResources().getDrawable(R.drawable.bg_horoscope_circle_item));
			}
		} else {
			holder.icon.setBackground(context.getResources().getDrawable(R.color.bg_horoscope_love_match));
		}
		return convertView;
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<ViewHolder> getViewHolders() {
		return holders;
	}
	
	/**
	 * One grid entry; it carries both icon resources, and the adapter picks between them at draw
	 * time.
	 */
	public static class SignItem {
		private
		@DrawableRes
		int iconRes;
		private @DrawableRes int vipIconRes;
		private @DrawableRes int backgroundRes = R.drawable.bg_horoscope_circle_item;
		private String title;
		private String date;
		private boolean selected;
		
		public SignItem(int iconRes, int vipIconRes, String title, String date) {
			this.iconRes = iconRes;
			this.vipIconRes = vipIconRes;
			this.title = title;
			this.date = date;
		}
		
		public void setBackgroundRes(int backgroundRes) {
			this.backgroundRes = backgroundRes;
		}
		
		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}
	
	public static class ViewHolder {
		private ImageView icon;
		private TextView title;
		private TextView date;
		
		public ImageView getIcon() {
			return icon;
		}
	}
}
