package com.tech.custom;

public interface CallBackResultListener {
    int onResultCallBack(int arg0, int arg1, String arg2);
}
