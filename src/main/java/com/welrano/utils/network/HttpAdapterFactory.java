/*
 * Unlike APIServices, takes no URL per call, and its callback receives the result as a String.
 */
package com.welrano.utils.network;

import java.util.Map;

/**
 * Sends a request with its parameters to the URL last given to PTNetworkUtil.
 */
public interface HttpAdapterFactory {

    void GET(Map<String, String> map, HttpCallBack<String> httpCallBack);

    void POST(Map<String, String> map, HttpCallBack<String> httpCallBack);
}
