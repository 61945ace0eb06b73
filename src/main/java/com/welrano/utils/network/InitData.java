/*
 * Returned by PTNetworkUtil.init so callers can chain URL(...) and then GET or POST. URL writes
 * the address into PTNetworkUtil's static mUrl through a throwaway instance and returns a request
 * object that is created once and shared, since both fields are static.
 */
package com.welrano.utils.network;

import com.welrano.utils.PTNetworkUtil;

/**
 * Description: 初始化数据
 */

public class InitData {

    private static InitiateRequest initiateRequest = null;
    private static HttpAdapterFactory httpAdapterFactory = null;


    public InitData(InitiateRequest request, HttpAdapterFactory adapterFactory){
        initiateRequest = request;
        httpAdapterFactory = adapterFactory;
    }

    public InitiateRequest URL(String url) {
        PTNetworkUtil ptNetworkUtil = new PTNetworkUtil();
        ptNetworkUtil.setUrl(url);
        return newInstance();
    }

    private static InitiateRequest newInstance() {
        if (initiateRequest == null){
            initiateRequest = new InitiateRequest(httpAdapterFactory);
        }
        return initiateRequest;
    }
}
