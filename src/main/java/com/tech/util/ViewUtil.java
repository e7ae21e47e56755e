/*
 * Finds a view by id, under a root view or in an activity, sets its click listener and returns it;
 * setViewListenerEx only forwards to the activity version.
 */
package com.tech.util;

import android.app.Activity;
import android.view.View;

public class ViewUtil {
    public static View setViewListener(View root, int id, View.OnClickListener listener) {
        View view = root.findViewById(id);
        view.setOnClickListener(listener);
        return view;
    }

    public static View setViewListener(Activity activity, int id, View.OnClickListener listener) {
        View view = activity.findViewById(id);
        view.setOnClickListener(listener);
        return view;
    }

    public static View setViewListenerEx(Activity activity, int id, View.OnClickListener listener) {
        return setViewListener(activity, id, listener);
    }
}
