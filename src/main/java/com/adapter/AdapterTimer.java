/*
 * Binds each device row from the base adapter with a timer switch set from the row's time_enable
 * column, and turns a flip of that switch into a callback to the registered AdapterListener.
 */
package com.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.android.SlipButton;
import com.database.MaDataBase;
import com.pelvovik.R;

/** Device rows with a timer switch; a flip reports (enable, cursor position), the position fetchTimerData takes. */
public class AdapterTimer extends AdapterCenterDevice {
	private AdapterListener m_listener;

	public AdapterTimer(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to);
	}

	public void setListener(AdapterListener listener) {
		m_listener = listener;
	}

	@Override
	public void bindView(View view, Context context, Cursor c) {
		super.bindView(view, context, c);
		// Captured now because the cursor moves on to other rows after bindView returns.
		final int position = c.getPosition();
		SlipButton sb = (SlipButton) view.findViewById(R.id.sbtn_enable);
		sb.setCheck(c.getInt(c.getColumnIndex(MaDataBase.KEY_DEVICE_TIME_ENABLE)) != 0);
		sb.SetOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(View v, boolean checkState) {
				// setListener must be called before any switch is flipped.
				m_listener.onAdapterCallBack(checkState ? 1 : 0, position);
			}
		});
	}
}
