/*
 * Control screen for device type 3 under the smart_curtain title.
 */
package com.activity;

import com.pelvovik.R;

public class MaDevCurtainActivity extends MaDevBaseActivity
{
	public MaDevCurtainActivity()
	{
		super(R.string.smart_curtain, ",3,");
	}
}
