/*
 * Control screen for device type 9 under the smart_projector title.
 */
package com.activity;

import com.pelvovik.R;

public class MaDevProjectorActivity extends MaDevBaseActivity
{
	public MaDevProjectorActivity()
	{
		super(R.string.smart_projector, ",9,");
	}
}
