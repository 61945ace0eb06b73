/*
 * Sets up the network layer and holds the request address in static state. init builds the
 * Retrofit-backed adapter once under a lock and returns an InitData; URL stores the address in
 * mUrl and returns the shared InitiateRequest, whose GET and POST later read mUrl through a new
 * PTNetworkUtil. init has to run first, or requests fail with the initialize message.
 */
package com.welrano.utils;

import android.content.Context;

import com.welrano.utils.network.HttpAdapterFactory;
import com.welrano.utils.network.InitData;
import com.welrano.utils.network.InitiateRequest;
import com.welrano.utils.network.RetrofitUtils;

/**
 * Description: PTNetWork工具类
 * 初始化请求数据
 */

public class PTNetworkUtil {

    private static PTNetworkUtil httpUtils = null;
    private static InitData initData = null;
    private static HttpAdapterFactory httpAdapterFactory = null;
    private static InitiateRequest initiateRequest = null;

    private static String mUrl = "";


    private PTNetworkUtil(Context context) {
        httpAdapterFactory = new RetrofitUtils(context);

        // On the first construction initiateRequest is still null here, so InitData receives null
        // and creates its own request object when URL is first called.
        initData = new InitData(initiateRequest,httpAdapterFactory);

        initiateRequest = new InitiateRequest(httpAdapterFactory);
    }

    /**
     * Builds no network objects; it only gives InitData and RetrofitUtils instance access to the
     * static mUrl.
     */
    public PTNetworkUtil() {
    }

    public static synchronized InitData init(Context context) {
        if (httpUtils == null){
            httpUtils = new PTNetworkUtil(context);
        }
        return initData;
    }

    /**
     * The address is read once, synchronously, when GET or POST runs, so each request uses the
     * last address set before it.
     */
    public static InitiateRequest URL(String url) {
        if (url == null){
            mUrl = "";
        }else{
            mUrl = url;
        }
        return newInstance();
    }

    private static InitiateRequest newInstance() {
        if (initiateRequest == null){
            initiateRequest = new InitiateRequest(httpAdapterFactory);
        }
        return initiateRequest;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        if (url == null){
            mUrl = "";
        }else{
            mUrl = url;
        }
    }
}
