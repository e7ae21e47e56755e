/*
 * Cursor adapter for device rows whose own bindView does not call the base one, so the from and to
 * mapping is not applied there; it sets the area, name and status icon from columns looked up by
 * name.
 */
package com.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.database.MaDataBase;
import com.pelvovik.R;

/** Device rows bound by column name: area, device name, and an on/off icon from the status. */
public class AdapterCenterDevice extends SimpleCursorAdapter {
	public AdapterCenterDevice(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to, 0);
	}

	/**
	 * A status of 0 shows the off indicator; any other value shows the on one.
	 */
	@Override
	public void bindView(View view, Context context, Cursor c) {
		((TextView) view.findViewById(R.id.tv_area)).setText(c.getString(c.getColumnIndex(MaDataBase.KEY_DEVICE_AREA_NAME)));
		((TextView) view.findViewById(R.id.tv_device)).setText(c.getString(c.getColumnIndex(MaDataBase.KEY_DEVICE_NAME)));
		((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(c.getInt(c.getColumnIndex(MaDataBase.KEY_DEVICE_STATUS)) == 0
				? android.R.drawable.button_onoff_indicator_off : android.R.drawable.button_onoff_indicator_on);
	}
}
