/*
 * Cursor adapter for stored accounts that binds columns to views through the given from and to
 * arrays and draws the image column as one of four system icons.
 */
package com.adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

/** Stored accounts; the icon shows the account type (0 local, 1 platform, 2 P2P, 3 multi). */
public class AdapterAccount extends SimpleCursorAdapter {
	private static final int[] ICONS = { android.R.drawable.ic_menu_myplaces, android.R.drawable.ic_menu_manage,
			android.R.drawable.ic_menu_share, android.R.drawable.ic_menu_agenda };

	public AdapterAccount(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to, 0);
	}

	@Override
	public void setViewImage(ImageView v, String value) {
		// The column text is parsed as an int and used as the index: "2" gives ICONS[2], the share
		// icon.
		v.setImageResource(ICONS[Integer.parseInt(value)]);
	}
}
