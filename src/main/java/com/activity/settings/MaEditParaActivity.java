/*
 * Lets the user edit one setting value and returns it to the caller as an activity result. The
 * caller passes TITLE and PARA, where PARA is a rule and a current value joined by a bar, and the
 * rule is a type tag followed by comma-separated limits. onCreate parses the rule once and sets
 * the input type, the length filter and, for some types, a watcher that strips multi-byte
 * characters. The save click checks the text against the same type and returns PARA as the
 * unchanged rule plus the new text.
 */
package com.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.MaApplication;
import com.activity.MaBaseActivity;
import com.pelvovik.R;
import com.tech.util.StringUtil;
import com.tech.util.ViewUtil;

import java.io.UnsupportedEncodingException;

/**
 * [简单设置输入界面]
 * 
 */
public class MaEditParaActivity extends MaBaseActivity {
	private final String TAG = "smart_" + getClass().getSimpleName();
	
	/**
	 * Type tag from the rule, read both in onCreate and by the save click.
	 */
	String m_strType;
	EditText m_etPara;
	/**
	 * Index 0 holds the whole rule, such as NUM,4,6, and index 1 the current value; the rule is
	 * sent back as it is, in front of the new value.
	 */
	String[] m_arrayPara;
	/**
	 * Length bounds for NUM; both stay 0 unless the rule has exactly three parts.
	 */
	private int m_minNumLen, m_maxNumLen;
	/**
	 * Value bounds for S32; both stay 0 unless the rule has exactly three parts.
	 */
	private int m_maxNum, m_minNum;

	public final View.OnClickListener m_clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent();
			String strPara;
			switch (view.getId()) {
			case R.id.btn_back:
				// Cancel returns an empty intent that carries no PARA.
				setResult(RESULT_CANCELED, intent);
				finish();
				break;
			// 确定
			case R.id.btn_save:
				m_etPara.setFocusable(true);
				m_etPara.setFocusableInTouchMode(true);
				m_etPara.requestFocus();
				m_etPara.requestFocusFromTouch();
				
				//隐藏输入法
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				
				// Surrounding whitespace is trimmed before any check, so the trimmed text is what
				// gets checked and returned.
				strPara = m_etPara.getText().toString().trim();
				// The type decides the check; a failed check shows a toast and returns without
				// finishing, so the screen stays open for correction.
				if (m_strType.equals("IPA")) {
					if (!StringUtil.isIp(strPara)) {
						MaApplication.showToastTips(R.string.all_set_format_err,
								"");
						return;
					}
					intent.putExtra("PARA", m_arrayPara[0] + "|" + strPara);

				} else if (m_strType.equals("MAC")) { 
					if (!StringUtil.isMac(strPara)) {
						MaApplication.showToastTips(R.string.all_set_format_err,
								"");
						return;
					}
					intent.putExtra("PARA", m_arrayPara[0] + "|" + strPara);

				} else if (m_strType.equals("PWD")) {
					// PWD and STR text is returned with no check beyond the input filters set in
					// onCreate.
					intent.putExtra("PARA", m_arrayPara[0] + "|" + strPara);

				} else if (m_strType.equals("NUM")) {
					// 数字格式：严格限定长度
					if (!StringUtil.isRegNumLen(strPara,
							m_minNumLen, m_maxNumLen)) {
						MaApplication
								.showToastTips(R.string.all_set_format_err);
						return;
					}
					// For example, rule NUM,4,6 with input 1234 yields NUM,4,6|1234.
					intent.putExtra("PARA", m_arrayPara[0] + "|" + strPara);

				} else if (m_strType.equals("STR")) {
					intent.putExtra("PARA", m_arrayPara[0] + "|" + strPara);
				} else if (m_strType.equals("S32")) {
					// An empty S32 value skips the range check and is returned empty.
					if(!strPara.equals(""))
						if (!StringUtil.isRegNumVal(strPara,
							m_minNum, m_maxNum)) {
							// The toast appends the allowed range, e.g. 1~100 for rule S32,1,100.
							MaApplication.showToastTips(R.string.all_set_format_err,
									" " + m_minNum + "~" + m_maxNum);
							return;
						}
					intent.putExtra("PARA", m_arrayPara[0] + "|" + strPara);
				} else {
					// Unknown types return the text without any check.
					intent.putExtra("PARA", m_arrayPara[0] + "|" + strPara);
				}
				setResult(RESULT_OK, intent);
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_edit);
		ViewUtil.setViewListenerEx(this, R.id.btn_back, m_clickListener);
		ViewUtil.setViewListenerEx(this, R.id.btn_save, m_clickListener);

		m_etPara = (EditText) findViewById(R.id.edt_content);
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);

		/** 参数：标题 **/
		Intent intent = getIntent();
		tvTitle.setText(intent.getStringExtra("TITLE"));
		/** 参数：默认值 **/
		String strPara = intent.getStringExtra("PARA");
		// Always two slots, so a PARA with no bar gets an empty value rather than a missing one.
		m_arrayPara = new String[2];
		// split takes a regex, so the bar is escaped, and parts after the second are dropped.
		// STR,32|abc gives rule STR,32 and value abc, while STR,32 or STR,32| gives an empty
		// value.
		String[] strArray = strPara.split("\\|");
		if (strArray.length == 1) {
			m_arrayPara[0] = strArray[0];
			m_arrayPara[1] = "";
		} else {
			m_arrayPara[0] = strArray[0];
			m_arrayPara[1] = strArray[1];
		}
		// MAC,V1(最大长度)
		// IPA,V1(最大长度)
		// PWD,V1(最大长度)
		// NUM,V1(最小长度),V2(最大长度)
		// STR,V1(最大长度)
		// S32,V1(最小值),V2(最大值)
		if (m_arrayPara.length == 2) {
			// Parts after the tag are limits: one for MAC, IPA, PWD and STR, two for NUM and S32.
			String[] strArrayRuler = m_arrayPara[0].split(",");
			m_strType = strArrayRuler[0];
			Log.d(TAG, "m_strType = " + m_strType);
			if (m_strType.equals("MAC")) { // MAC,mac地址
				// The current value is set before any watcher is added, so it is not checked for
				// multi-byte characters.
				m_etPara.setText(m_arrayPara[1]);
				if (strArrayRuler.length > 1 && strArrayRuler[1] != null) {
					int s32Len = 0;
					try {
						// A non-numeric or non-positive length leaves s32Len at 0, and then no
						// length filter is set.
						s32Len = Integer.parseInt(strArrayRuler[1]);
					} catch (NumberFormatException e) {
					}
					if (s32Len > 0) {
						// setFilters replaces the field's filter list instead of adding to it.
						m_etPara.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								s32Len) });
					}
					// The multi-byte watcher is added only when a length part exists, so a bare
					// MAC rule gets neither a filter nor a watcher.
					setTextChangedListener();
				}
			} else if (m_strType.equals("IPA")) {// IPA,ip地址
				m_etPara.setText(m_arrayPara[1]);
				// IPA gets a phone keypad but no multi-byte watcher.
				m_etPara.setInputType(InputType.TYPE_CLASS_PHONE);
				if (strArrayRuler.length > 1 && strArrayRuler[1] != null) {
					int s32Len = 0;
					try {
						s32Len = Integer.parseInt(strArrayRuler[1]);
					} catch (NumberFormatException e) {
					}
					if (s32Len > 0) {
						m_etPara.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								s32Len) });
					}
				}
			} else if (m_strType.equals("PWD")) {// PWD,123456
				m_etPara.setText(m_arrayPara[1]);
				m_etPara.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				if (strArrayRuler.length > 1 && strArrayRuler[1] != null) {
					int s32Len = 0;
					try {
						s32Len = Integer.parseInt(strArrayRuler[1]);
					} catch (NumberFormatException e) {
					}
					if (s32Len > 0) {
						m_etPara.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								s32Len) });
					}
					setTextChangedListener();
				}
			} else if (m_strType.equals("NUM")) { // NUM, 234(数字)
				m_etPara.setText(m_arrayPara[1]);
				m_etPara.setInputType(InputType.TYPE_CLASS_NUMBER);
				// Without exactly three parts, both lengths stay 0 and no filter is set.
				if (strArrayRuler.length == 3) {
					try {
						m_minNumLen = Integer.parseInt(strArrayRuler[1]);
					} catch (NumberFormatException e) {
						m_minNumLen = 0;
					}

					try {
						m_maxNumLen = Integer.parseInt(strArrayRuler[2]);
					} catch (NumberFormatException e) {
						m_maxNumLen = 0;
					}

					// Only the maximum becomes a filter; the minimum is checked only on save.
					if (m_maxNumLen > 0) {
						m_etPara.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								m_maxNumLen) });
					}
				}
			} else if (m_strType.equals("STR")) {// 字符串
				m_etPara.setText(m_arrayPara[1]);
				if (strArrayRuler.length > 1 && strArrayRuler[1] != null) {
					int s32Len = 0;
					try {
						s32Len = Integer.parseInt(strArrayRuler[1]);
					} catch (NumberFormatException e) {
					}
					if (s32Len > 0) {
						m_etPara.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								s32Len) });
					}
					setTextChangedListener();
				}
			} else if (m_strType.equals("S32")) { // 数字范围
				m_etPara.setText(m_arrayPara[1]);
				m_etPara.setInputType(InputType.TYPE_CLASS_NUMBER);
				if (strArrayRuler.length == 3) {
					try {
						m_minNum = Integer.parseInt(strArrayRuler[1]);
					} catch (NumberFormatException e) {
						m_minNum = 0;
					}

					try {
						m_maxNum = Integer.parseInt(strArrayRuler[2]);
					} catch (NumberFormatException e) {
						// An unreadable maximum removes the upper limit, while an unreadable
						// minimum falls back to 0.
						m_maxNum = Integer.MAX_VALUE;
					}
				}
			} else {
				// Unknown types show the value with the default input settings and get no check on
				// save.
				m_etPara.setText(m_arrayPara[1]);
			}
		}
	}

	private void setTextChangedListener() {
		if (m_etPara == null) {
			return;
		}

		m_etPara.addTextChangedListener(new TextWatcher() {
			private int editStart;
			private int editEnd;
			private String text;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				text = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// text holds the whole text after the change, not just the inserted part.
				if (!TextUtils.isEmpty(text)) {
					// Each call removes at most one character.
					removeNonAsciiChar(text); // 不允许输入非ASCII字符
				}
			}
		});
	}

	/**
	 * Stops at the first character (a whole surrogate pair for an emoji) that takes more than one
	 * UTF-8 byte and removes it. That edit fires the watcher again, so the check repeats on the new
	 * text.
	 */
	private void removeNonAsciiChar(String val) {
		int s32Len = val.length();
		for (int i = 0; i < s32Len; ++i) {
			// 多字节字符则删除该字符并提示
			String s = val.substring(i, val.offsetByCodePoints(i, 1));
			try {
				// ASCII takes one UTF-8 byte and anything else takes more. In aé the loop stops at
				// index 1, because é takes two bytes, and deletes the range 1 to 2.
				if (s.getBytes("utf-8").length > 1) {
					// Indexes in val match the live text, since val is the full text captured in
					// onTextChanged for this same change.
					m_etPara.getText().delete(i, i + s.length());
					MaApplication.showToastTips(
							R.string.all_set_format_err, "");

					return;
				}
			} catch (UnsupportedEncodingException e) {
				// Java requires UTF-8 support, so this branch is not reached.
				e.printStackTrace();
			}
		}
	}
}
