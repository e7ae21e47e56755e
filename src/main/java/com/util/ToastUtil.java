package com.util;

import com.MaApplication;

public class ToastUtil {
    public static void showTips(int stringId) {
        MaApplication.showToastTips(stringId);
    }

    // A status push with an unknown code passes null: nothing is shown then.
    public static void showTips(String text) {
        if (text != null) {
            MaApplication.showToastTips(text);
        }
    }
}
