/*
 * Control screen for device types 5 and 13, titled smart_hotwater.
 */
package com.activity;

import com.pelvovik.R;

public class MaDevHotwaterActivity extends MaDevBaseActivity
{
	public MaDevHotwaterActivity()
	{
		super(R.string.smart_hotwater, ",5,13,");
	}
}
