/*
 * Control screen for device type 7 under the smart_led title.
 */
package com.activity;

import com.pelvovik.R;

public class MaDevLedActivity extends MaDevBaseActivity
{
	public MaDevLedActivity()
	{
		super(R.string.smart_led, ",7,");
	}
}
