/*
 * String adapter that shows the given names, one per item_simple_list row.
 */
package com.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.pelvovik.R;

public class AdapterMyDeviceSearchFilter extends ArrayAdapter<String> {
	public AdapterMyDeviceSearchFilter(Context context, String[] names) {
		super(context, R.layout.item_simple_list, names);
	}
}
