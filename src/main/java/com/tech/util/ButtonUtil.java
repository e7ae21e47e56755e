/*
 * Finds a Button by id under root, sets its click listener and returns it; a view of another type
 * throws ClassCastException.
 */
package com.tech.util;

import android.view.View;
import android.widget.Button;

public class ButtonUtil {
    public static Button setButtonListenerEx(View root, int id, View.OnClickListener listener) {
        Button button = (Button) root.findViewById(id);
        button.setOnClickListener(listener);
        return button;
    }
}
