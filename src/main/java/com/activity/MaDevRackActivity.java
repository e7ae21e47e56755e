/*
 * Control screen for device type 11 under the smart_rack title.
 */
package com.activity;

import com.pelvovik.R;

public class MaDevRackActivity extends MaDevBaseActivity
{
	public MaDevRackActivity()
	{
		super(R.string.smart_rack, ",11,");
	}
}
