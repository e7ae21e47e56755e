package com.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelvovik.R;

/**
 * "Talking" notice shown while the talk panel is held. It takes no touches, so the finger's release still
 * reaches the panel that dismisses it.
 */
public class TalkBackDialog extends Dialog {
    private TextView m_tvText;

    public TalkBackDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        findViewById(R.id.pb_loading).setVisibility(View.GONE);
        m_tvText = (TextView) findViewById(R.id.tv_loading_text);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public void setText(int stringId) {
        m_tvText.setText(stringId);
    }
}
