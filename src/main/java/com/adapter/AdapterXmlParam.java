package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvovik.R;
import com.tech.struct.StructXmlParam;

import java.util.List;

/** Parameter rows in three columns (title, content, content2); in edit mode the content shows an edit mark. */
public class AdapterXmlParam extends BaseAdapter {
	private Context m_context;
	private List<StructXmlParam> m_list;
	private boolean m_bContentEdit;

	public AdapterXmlParam(Context context, List<StructXmlParam> list) {
		m_context = context;
		m_list = list;
	}

	public void setContentEditMode(boolean edit) {
		m_bContentEdit = edit;
	}

	@Override
	public int getCount() {
		return m_list.size();
	}

	@Override
	public Object getItem(int position) {
		return m_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView : LayoutInflater.from(m_context).inflate(R.layout.item_xml_param, parent, false);
		StructXmlParam p = m_list.get(position);
		((TextView) v.findViewById(R.id.tv_title)).setText(p.getTitle());
		TextView content = (TextView) v.findViewById(R.id.tv_content);
		content.setText(p.getContent());
		content.setCompoundDrawablesWithIntrinsicBounds(0, 0, m_bContentEdit ? android.R.drawable.ic_menu_edit : 0, 0);
		((TextView) v.findViewById(R.id.tv_content2)).setText(p.getContent2());
		return v;
	}
}
