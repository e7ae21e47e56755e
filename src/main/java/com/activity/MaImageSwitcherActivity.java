/*
 * Shows one picture file at a time, decoded from its path, with the position in the title.
 * Previous and next move the index through show, which ignores out-of-range requests, so the first
 * and last pictures stay put.
 */
package com.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ButtonUtil;
import com.pelvovik.R;

import java.util.ArrayList;

/** One saved picture at a time, from the list MaImageActivity passes, with previous and next. */
public class MaImageSwitcherActivity extends MaBaseActivity {
	private ArrayList<String> m_listPath;
	private int m_s32Index;
	private ImageView m_ivImage;
	private TextView m_tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_image_switcher);
		m_ivImage = (ImageView) findViewById(R.id.iv_image);
		m_tvTitle = (TextView) findViewById(R.id.tv_title);
		ButtonUtil.setButtonListener(this, R.id.btn_back, m_clickListener);
		ButtonUtil.setButtonListener(this, R.id.btn_prev, m_clickListener);
		ButtonUtil.setButtonListener(this, R.id.btn_next, m_clickListener);
		m_listPath = getIntent().getStringArrayListExtra("pathes");
		show(getIntent().getIntExtra("index", 0));
	}

	private void show(int s32Index) {
		// An invalid index leaves m_s32Index and the display unchanged. For example, next at 5/5
		// asks for index 5 of 5 and returns.
		if (s32Index < 0 || s32Index >= m_listPath.size())
			return;
		m_s32Index = s32Index;
		m_ivImage.setImageBitmap(BitmapFactory.decodeFile(m_listPath.get(s32Index)));
		// Positions are 1-based in the title: index 2 of 7 shows 3/7.
		m_tvTitle.setText((s32Index + 1) + "/" + m_listPath.size());
	}

	private final View.OnClickListener m_clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_prev:
				show(m_s32Index - 1);
				break;
			case R.id.btn_next:
				show(m_s32Index + 1);
				break;
			// Back and any other button close the screen with the slide-back animation.
			default:
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				break;
			}
		}
	};
}
