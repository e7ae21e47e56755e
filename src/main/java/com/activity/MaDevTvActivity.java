/*
 * Control screen for device type 15 under the smart_tv title.
 */
package com.activity;

import com.pelvovik.R;

public class MaDevTvActivity extends MaDevBaseActivity
{
	public MaDevTvActivity()
	{
		super(R.string.smart_tv, ",15,");
	}
}
