package com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvovik.R;

/** Function menu of the control screen; position i is MaDataBase.fetchDeviceWithCenter(i). */
public class AdapterCenter extends BaseAdapter {
	private Context m_context;
	private String[] m_names;
	private int m_select;

	public AdapterCenter(Context context) {
		m_context = context;
		m_names = context.getResources().getStringArray(R.array.center_menu);
	}

	public void setSelect(int position) {
		m_select = position;
	}

	@Override
	public int getCount() {
		return m_names.length;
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
		TextView tv = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(m_context).inflate(R.layout.item_simple_list, parent, false));
		tv.setText(m_names[position]);
		tv.setBackgroundColor(position == m_select ? Color.LTGRAY : Color.TRANSPARENT);
		return tv;
	}
}
