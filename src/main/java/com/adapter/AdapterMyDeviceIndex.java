/*
 * Draws each node of a tree list into item_tree_node rows, reusing recycled rows; the inflater and
 * the nodes come from the TreeListViewAdapter base.
 */
package com.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvovik.R;
import com.tech.custom.TreeListView.TreeListNode;
import com.tech.custom.TreeListView.TreeListViewAdapter;

import java.util.List;

/** Area and device tree rows: areas show an open/closed arrow; devices their online state and arm state. */
public class AdapterMyDeviceIndex<T> extends TreeListViewAdapter<T> {
	/**
	 * Indexed by device status plus one, so status -1 gives unknown, 0 disarm, 1 stay and 2 arm.
	 */
	private static final int[] STATUS = { R.string.all_system_unknow, R.string.all_system_disarm, R.string.all_system_stay, R.string.all_system_arm };

	public AdapterMyDeviceIndex(ListView tree, Context context, List<T> datas, int defaultExpandLevel) {
		super(tree, context, datas, defaultExpandLevel);
	}

	@Override
	public View getConvertView(TreeListNode node, int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView : mInflater.inflate(R.layout.item_tree_node, parent, false);
		ImageView icon = (ImageView) v.findViewById(R.id.iv_icon);
		TextView status = (TextView) v.findViewById(R.id.tv_status);
		((TextView) v.findViewById(R.id.tv_name)).setText(node.getName());
		if (node.getIsDevice()) {
			// Only an online value of exactly 1 counts as online; an offline device shows the
			// offline text in place of an arm state.
			boolean online = node.getIsOnline() == 1;
			icon.setImageResource(online ? android.R.drawable.presence_online : android.R.drawable.presence_offline);
			status.setText(online ? STATUS[node.getDevStatus() + 1] : R.string.all_offline);
		} else {
			// The arrow points down when the area is expanded and up when it is collapsed; the
			// status text is cleared so a recycled device row leaves none behind.
			icon.setImageResource(node.isExpand() ? android.R.drawable.arrow_down_float : android.R.drawable.arrow_up_float);
			status.setText("");
		}
		return v;
	}
}
