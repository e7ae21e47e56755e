/*
 * Fills one list row per StructXmlParam with its title and two content texts, and marks the
 * content with the platform's edit icon while edit mode is on.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelvovik.R;
import com.tech.struct.StructXmlParam;

import java.util.List;

/** Parameter rows in three columns (title, content, content2); in edit mode the content shows an edit mark. */
public class AdapterXmlParam extends ArrayAdapter<StructXmlParam> {
	private boolean m_bContentEdit;

	public AdapterXmlParam(Context context, List<StructXmlParam> list) {
		super(context, R.layout.item_xml_param, list);
	}

	public void setContentEditMode(boolean edit) {
		m_bContentEdit = edit;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is refilled instead of inflated again; attachToRoot is false because the
		// list adds the row itself.
		View v = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.item_xml_param, parent, false);
		StructXmlParam p = getItem(position);
		((TextView) v.findViewById(R.id.tv_title)).setText(p.getTitle());
		TextView content = (TextView) v.findViewById(R.id.tv_content);
		content.setText(p.getContent());
		// Drawable id 0 clears the icon, so a recycled row never keeps an edit mark once edit mode
		// is off.
		content.setCompoundDrawablesWithIntrinsicBounds(0, 0, m_bContentEdit ? android.R.drawable.ic_menu_edit : 0, 0);
		((TextView) v.findViewById(R.id.tv_content2)).setText(p.getContent2());
		return v;
	}
}
