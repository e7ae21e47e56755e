package com.view;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.pelvovik.R;

/**
 * "Talking" notice shown while the talk panel is held. It takes no touches, so the finger's release still
 * reaches the panel that dismisses it.
 */
public class TalkBackDialog extends com.android.LoadingDialog {
    public TalkBackDialog(Context context) {
        super(context);
        findViewById(R.id.pb_loading).setVisibility(View.GONE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public void setText(int stringId) {
        setText(getContext().getString(stringId));
    }
}
