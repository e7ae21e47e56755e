/*
 * Fills alarm rows from StructEavsAlarmInfo items with the alarm text, its date and time and a
 * processed or not-processed status, plus two buttons whose clicks go to the CallBackListener the
 * caller sets.
 */
package com.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelvovik.R;
import com.tech.custom.CallBackListener;
import com.tech.struct.StructEavsAlarmInfo;

import java.util.List;

/** Alarm log rows; the record (what 0) and picture (what 1) buttons show only when the alarm has one. */
public class AdapterAlarm extends ArrayAdapter<StructEavsAlarmInfo> {
	private CallBackListener m_listener;

	public AdapterAlarm(Context context, List<StructEavsAlarmInfo> list) {
		super(context, R.layout.item_alarm, list);
	}

	public void setCallBackListener(CallBackListener listener) {
		m_listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given, otherwise inflates item_alarm; every view is
		// set again on each call because a recycled row still holds the previous item's state.
		View v = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.item_alarm, parent, false);
		StructEavsAlarmInfo info = getItem(position);
		((TextView) v.findViewById(R.id.tv_name)).setText(info.getAlarmText());
		((TextView) v.findViewById(R.id.tv_time)).setText(info.getAlarmDateTime());
		((TextView) v.findViewById(R.id.tv_status)).setText(info.getIsDealWith() > 0 ? R.string.alarm_porcessed : R.string.alarm_not_process);
		bindButton(v.findViewById(R.id.btn_record), 0, position, info.getAlarmRecord());
		bindButton(v.findViewById(R.id.btn_picture), 1, position, info.getAlarmPicture());
		return v;
	}

	private void bindButton(View btn, final int what, final int position, final String url) {
		// An empty or null URL hides the button; the click listener is set either way.
		btn.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so one set after the rows are drawn still
				// gets the clicks; with none set a click does nothing.
				if (m_listener != null)
					m_listener.onVideoCallBack(what, position, url);
			}
		});
	}
}
