/*
 * Control screen for device type 16 under the smart_warm title.
 */
package com.activity;

import com.pelvovik.R;

public class MaDevWarmActivity extends MaDevBaseActivity
{
	public MaDevWarmActivity()
	{
		super(R.string.smart_warm, ",16,");
	}
}
