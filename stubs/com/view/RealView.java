// Stand-in for the camera video renderer (native player) of one live channel; see PlainVideoView.
package com.view;

import android.content.Context;

public class RealView extends PlainVideoView {
	public RealView(Context context, int index) {
		super(context, index);
	}
}
