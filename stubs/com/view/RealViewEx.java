// Stand-in for the camera video renderer (native player), one per channel tile; see PlainVideoView.
package com.view;

import android.content.Context;

public class RealViewEx extends PlainVideoView {
	public RealViewEx(Context context, int index) {
		super(context, index);
	}
}
