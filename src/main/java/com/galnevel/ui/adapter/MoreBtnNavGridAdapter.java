package com.galnevel.ui.adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galnevel.client.HolderActivity;
import com.galnevel.client.R;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.style.datamodel.MoreScreenModel;

import java.util.ArrayList;

/**
 * Grid of the "More" screen: one cell per tab, its icon tinted in the screen's icon colour over
 * its name, styled by the More screen settings. Position i is tabs.get(i), in the order given.
 */
public class MoreBtnNavGridAdapter extends BaseAdapter {

	private final HolderActivity activity;
	private final ArrayList<HomeTabData> tabs;
	private final MoreScreenModel style;

	/**
	 * @param style the More screen settings; null gives the defaults of {@link MoreScreenModel}
	 */
	public MoreBtnNavGridAdapter(HolderActivity activity, ArrayList<HomeTabData> tabs, MoreScreenModel style) {
		this.activity = activity;
		this.tabs = tabs;
		this.style = style != null ? style : new MoreScreenModel();
	}

	@Override
	public int getCount() {
		return tabs.size();
	}

	@Override
	public Object getItem(int position) {
		return tabs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.row_more_grid_item, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.more_grid_item_icon);
			holder.title = (TextView) convertView.findViewById(R.id.more_grid_item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HomeTabData tab = tabs.get(position);
		holder.title.setText(tab.getTab_custom_name());
		holder.title.setTextColor(parseColor(style.getText_color()));
		holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, Float.parseFloat(style.getText_size()));
		holder.icon.setColorFilter(parseColor(style.getIconcolor()), PorterDuff.Mode.SRC_ATOP);
		Glide.with(activity).load(tab.getTab_logo_selected_image()).into(holder.icon);
		convertView.setBackgroundColor(parseColor(style.getText_background_color()));
		return convertView;
	}

	/**
	 * Colours are stored as hex without '#', in the six-digit or the short three-digit form
	 * ("fff" is "ffffff").
	 */
	private static int parseColor(String hex) {
		if (hex.length() == 3) {
			StringBuilder sb = new StringBuilder();
			for (char c : hex.toCharArray()) {
				sb.append(c).append(c);
			}
			hex = sb.toString();
		}
		return Color.parseColor("#" + hex);
	}

	private static class ViewHolder {
		ImageView icon;
		TextView title;
	}
}
