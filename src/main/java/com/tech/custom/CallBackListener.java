/*
 * Callback type whose one method takes a key, a status and result text.
 */
package com.tech.custom;

public interface CallBackListener {
    void onVideoCallBack(int key, int status, String result);
}
