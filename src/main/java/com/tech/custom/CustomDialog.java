package com.tech.custom;

import android.content.Context;

import com.android.MaCustomDialog;

/** The name the capture and video screens use for MaCustomDialog's builder. */
public class CustomDialog {
    public static class Builder extends MaCustomDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
