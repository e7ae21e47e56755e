/*
 * Grid adapter whose labels come from the setting_grid string array and whose icons come from
 * ICONS by position; the base ArrayAdapter inflates item_grid_icon and puts each label in tv_name.
 */
package com.safe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.pelvovik.R;

/** The 12 host settings cells, in the order MainGridViewSettingActivity maps positions to pages. */
public class MaSettingGridViewAdapter extends ArrayAdapter<String> {
	/**
	 * Indexed by position, so setting_grid must have at most 12 entries; a 13th cell would throw
	 * ArrayIndexOutOfBoundsException in getView.
	 */
	private static final int[] ICONS = { android.R.drawable.ic_menu_manage, android.R.drawable.ic_menu_share,
			android.R.drawable.ic_menu_preferences, android.R.drawable.ic_menu_call, android.R.drawable.ic_menu_send,
			android.R.drawable.ic_menu_mapmode, android.R.drawable.ic_secure, android.R.drawable.ic_dialog_alert,
			android.R.drawable.ic_dialog_dialer, android.R.drawable.ic_menu_recent_history, android.R.drawable.ic_dialog_email,
			android.R.drawable.ic_menu_today };

	public MaSettingGridViewAdapter(Context context) {
		super(context, R.layout.item_grid_icon, R.id.tv_name, context.getResources().getStringArray(R.array.setting_grid));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The icon is set on every call, so a recycled view never keeps the previous cell's icon.
		View v = super.getView(position, convertView, parent);
		((ImageView) v.findViewById(R.id.iv_icon)).setImageResource(ICONS[position]);
		return v;
	}
}
