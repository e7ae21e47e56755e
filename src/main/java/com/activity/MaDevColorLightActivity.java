/*
 * Control screen for device type 2 under the smart_color_light title.
 */
package com.activity;

import com.pelvovik.R;

public class MaDevColorLightActivity extends MaDevBaseActivity
{
	public MaDevColorLightActivity()
	{
		super(R.string.smart_color_light, ",2,");
	}
}
