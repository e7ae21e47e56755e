/*
 * Control screen for device type 4 under the smart_door title.
 */
package com.activity;

import com.pelvovik.R;

public class MaDevDoorActivity extends MaDevBaseActivity
{
	public MaDevDoorActivity()
	{
		super(R.string.smart_door, ",4,");
	}
}
