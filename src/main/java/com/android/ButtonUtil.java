/*
 * Finds a Button by id in an activity, attaches a click or touch listener to it and returns it for
 * further use.
 */
package com.android;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

public class ButtonUtil {
    public static Button setButtonListener(Activity activity, int id, View.OnClickListener listener) {
        // The id must name a Button in the activity's current content view.
        Button button = (Button) activity.findViewById(id);
        button.setOnClickListener(listener);
        return button;
    }

    public static Button setButtonListener(Activity activity, int id, View.OnTouchListener listener) {
        Button button = (Button) activity.findViewById(id);
        button.setOnTouchListener(listener);
        return button;
    }
}
