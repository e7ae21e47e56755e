/*
 * Only sets its layout on creation and defines nothing beyond what it inherits.
 */
package com.activity;

import android.os.Bundle;

import com.pelvovik.R;

//账号多端登录时的提示界面。
public class MaMultiLoginActivity extends MaBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ma_multi_login);
	}
	
}
