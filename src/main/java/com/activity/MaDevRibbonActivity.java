/*
 * Control screen for device type 12 under the smart_ribbon title.
 */
package com.activity;

import com.pelvovik.R;

public class MaDevRibbonActivity extends MaDevBaseActivity
{
	public MaDevRibbonActivity()
	{
		super(R.string.smart_ribbon, ",12,");
	}
}
