package com.android;

/** The settings tab's name for com.tech.util.ViewUtil. */
public class ViewUtil extends com.tech.util.ViewUtil {
}
