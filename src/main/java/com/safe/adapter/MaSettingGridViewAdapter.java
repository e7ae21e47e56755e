package com.safe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvovik.R;

/** The 12 host settings cells, in the order MainGridViewSettingActivity maps positions to pages. */
public class MaSettingGridViewAdapter extends BaseAdapter {
	private static final int[] ICONS = { android.R.drawable.ic_menu_manage, android.R.drawable.ic_menu_share,
			android.R.drawable.ic_menu_preferences, android.R.drawable.ic_menu_call, android.R.drawable.ic_menu_send,
			android.R.drawable.ic_menu_mapmode, android.R.drawable.ic_secure, android.R.drawable.ic_dialog_alert,
			android.R.drawable.ic_dialog_dialer, android.R.drawable.ic_menu_recent_history, android.R.drawable.ic_dialog_email,
			android.R.drawable.ic_menu_today };
	private Context m_context;
	private String[] m_names;

	public MaSettingGridViewAdapter(Context context) {
		m_context = context;
		m_names = context.getResources().getStringArray(R.array.setting_grid);
	}

	@Override
	public int getCount() {
		return ICONS.length;
	}

	@Override
	public Object getItem(int position) {
		return m_names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView : LayoutInflater.from(m_context).inflate(R.layout.item_grid_icon, parent, false);
		((ImageView) v.findViewById(R.id.iv_icon)).setImageResource(ICONS[position]);
		((TextView) v.findViewById(R.id.tv_name)).setText(m_names[position]);
		return v;
	}
}
