package com.android;

import android.view.View;

public class ViewUtil {
    public static View setViewListener(View root, int id, View.OnClickListener listener) {
        View view = root.findViewById(id);
        view.setOnClickListener(listener);
        return view;
    }
}
