package com.peltetra.framework.java;

/**
 * Receives the results plugins of one type report: a code and its message.
 */
public interface RSDKListener {

    void onCallBack(int code, String msg);
}
