/*
 * Reports app-wide foreground and background changes by counting started activities through one
 * set of lifecycle callbacks on the Application. register stores the listener and then adds the
 * callbacks. unRegister removes them but keeps the count and the listener, so a later register
 * goes on from the current count.
 */
package com.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** Tells when the app comes to the front (first started activity) and goes to the back (last one stopped). */
public class AppFrontBackHelper {
    public interface OnAppStatusListener {
        void onFront();

        void onBack();
    }

    private OnAppStatusListener m_listener;
    private int m_started;

    private Application.ActivityLifecycleCallbacks m_callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            // Post-increment means only the start that finds the count at 0 calls onFront. When
            // one activity opens another, the new start normally comes before the old stop, so the
            // count goes 1, 2, 1 and no callback fires.
            if (m_started++ == 0) {
                m_listener.onFront();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Pre-decrement means onBack fires only when the last started activity stops.
            if (--m_started == 0) {
                m_listener.onBack();
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public void register(Application application, OnAppStatusListener listener) {
        m_listener = listener;
        application.registerActivityLifecycleCallbacks(m_callbacks);
    }

    public void unRegister(Application application) {
        application.unregisterActivityLifecycleCallbacks(m_callbacks);
    }
}
