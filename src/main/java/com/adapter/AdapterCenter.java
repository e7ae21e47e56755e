/*
 * Menu adapter over the center_menu string array that draws each row with item_simple_list and
 * shades the selected row light grey.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.pelvovik.R;

/** Function menu of the control screen; position i is MaDataBase.fetchDeviceWithCenter(i). */
public class AdapterCenter extends ArrayAdapter<String> {
	/**
	 * Starts at 0, so the first row is shaded until a selection is set.
	 */
	private int m_select;

	public AdapterCenter(Context context) {
		super(context, R.layout.item_simple_list, context.getResources().getStringArray(R.array.center_menu));
	}

	/**
	 * Only stores the position; the list must be redrawn, such as by notifyDataSetChanged, for the
	 * shading to move.
	 */
	public void setSelect(int position) {
		m_select = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		v.setBackgroundColor(position == m_select ? Color.LTGRAY : Color.TRANSPARENT);
		return v;
	}
}
