package com.android;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.pelvovik.R;

/** A spinner with a line of text; Back cancels it, which callers read as "abort". */
public class LoadingDialog extends Dialog {
    private TextView m_tvText;

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(false);
        m_tvText = (TextView) findViewById(R.id.tv_loading_text);
    }

    public void setText(String text) {
        m_tvText.setText(text);
    }
}
