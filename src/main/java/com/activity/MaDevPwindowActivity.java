/*
 * Control screen for device type 10 under the smart_pwindow title.
 */
package com.activity;

import com.pelvovik.R;

public class MaDevPwindowActivity extends MaDevBaseActivity
{
	public MaDevPwindowActivity()
	{
		super(R.string.smart_pwindow, ",10,");
	}
}
