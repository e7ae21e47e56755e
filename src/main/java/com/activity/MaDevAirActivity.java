/*
 * Control screen for device type 1 under the smart_air title.
 */
package com.activity;

import com.pelvovik.R;

public class MaDevAirActivity extends MaDevBaseActivity
{
	public MaDevAirActivity()
	{
		super(R.string.smart_air, ",1,");
	}
}
