/*
 * Draws a mixed list of type headers and devices from StructDeviceClassify items, each carrying a
 * map of device fields. A header row is bold, shows the DevType number and takes no clicks. A
 * device row decodes its hex name with the GBK charset, reports taps as which 0 and long presses
 * as which 1, and either builds one checkbox per Sn channel or shows open and close buttons. Every
 * event goes with the row position to the AdapterCallBackListener given to the constructor.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvovik.R;
import com.tech.struct.StructDeviceClassify;
import com.tech.util.StringUtil;
import com.tech.xml.XmlDevice;

import java.util.HashMap;
import java.util.List;

/**
 * Sub-devices grouped by type: a header row (type 0) names the type; a device row (type 1) shows the
 * device name and, per "Sn" channel, an on/off box, or open/close command buttons when it has no channel.
 */
public class AdapterSmartDeviceClassifyEx extends ArrayAdapter<StructDeviceClassify> {
	private AdapterCallBackListener m_listener;

	public AdapterSmartDeviceClassifyEx(Context context, List<StructDeviceClassify> list, AdapterCallBackListener listener) {
		super(context, R.layout.item_device_classify, list);
		m_listener = listener;
	}

	/** The caller refills the list it gave the constructor, and passes that same list here. */
	public void notifyDataSetChanged(List<StructDeviceClassify> list) {
		notifyDataSetChanged();
	}

	@Override
	@SuppressWarnings("unchecked")
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.item_device_classify, parent, false);
		StructDeviceClassify item = getItem(position);
		HashMap<String, Object> map = item.getDevMap();
		boolean header = item.getType() == 0;
		TextView tvName = (TextView) v.findViewById(R.id.tv_name);
		tvName.setTypeface(null, header ? Typeface.BOLD : Typeface.NORMAL);
		LinearLayout llChannels = (LinearLayout) v.findViewById(R.id.ll_channels);
		// Boxes left by a recycled row are removed before this row adds its own.
		llChannels.removeAllViews();
		List<HashMap<String, Object>> listSn = (List<HashMap<String, Object>>) map.get("Sn");
		boolean hasSn = listSn != null && !listSn.isEmpty();
		// Open and close show only on device rows that have no channels.
		v.findViewById(R.id.btn_open).setVisibility(header || hasSn ? View.GONE : View.VISIBLE);
		v.findViewById(R.id.btn_close).setVisibility(header || hasSn ? View.GONE : View.VISIBLE);
		if (header) {
			tvName.setText(getContext().getString(R.string.peripheral_type, XmlDevice.getS32Value((String) map.get("DevType"))));
			// Cleared because a recycled device row would otherwise keep its click handlers on
			// this header.
			v.setOnClickListener(null);
			v.setOnLongClickListener(null);
			return v;
		}
		tvName.setText(StringUtil.HexStringToFormatCode(XmlDevice.getStrValue((String) map.get("Name")), "GBK"));
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				m_listener.onListenerCallBack(0, position, 0, 0);
			}
		});
		v.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				m_listener.onListenerCallBack(1, position, 0, 0);
				// Returning true consumes the long press, so no tap follows it.
				return true;
			}
		});
		// Open sends which 9 with command 1 and close sends which 10 with command 0, both on
		// channel 0; they are bound even while hidden.
		command(v.findViewById(R.id.btn_open), 9, position, 1);
		command(v.findViewById(R.id.btn_close), 10, position, 0);
		// The hasSn test in the loop condition skips the loop when the Sn list is null or empty.
		for (int i = 0; hasSn && i < listSn.size(); i++) {
			final int channel = i;
			final CheckBox cb = new CheckBox(getContext());
			// Any OnOffStatus other than 0 shows as checked.
			cb.setChecked(XmlDevice.getS32Value((String) listSn.get(i).get("OnOffStatus")) != 0);
			cb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// isChecked is read in the click handler, after the box has toggled, so it is
					// the new state: ticking an unchecked box on channel 2 sends which 8, state 1,
					// channel 2.
					m_listener.onListenerCallBack(8, position, cb.isChecked() ? 1 : 0, channel);
				}
			});
			llChannels.addView(cb);
		}
		return v;
	}

	private void command(View btn, final int which, final int position, final int cmd) {
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				m_listener.onListenerCallBack(which, position, cmd, 0);
			}
		});
	}
}
