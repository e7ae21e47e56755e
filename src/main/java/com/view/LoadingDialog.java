package com.view;

import android.content.Context;

/** The same wait dialog as com.android.LoadingDialog, showing its default text. */
public class LoadingDialog extends com.android.LoadingDialog {
    public LoadingDialog(Context context) {
        super(context);
    }
}
