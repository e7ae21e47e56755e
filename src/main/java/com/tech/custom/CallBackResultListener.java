/*
 * Like CallBackListener, but the method also takes a selection and returns an int.
 */
package com.tech.custom;

public interface CallBackResultListener {
    int onResultCallBack(int key, int selected, String result);
}
