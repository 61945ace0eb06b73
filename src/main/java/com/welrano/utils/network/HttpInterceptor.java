/*
 * Logs each call through the chain twice, once before it is sent and once with its status, and
 * returns the response untouched.
 */
package com.welrano.utils.network;

import com.welrano.utils.PTLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request and the status of its response as network logs.
 */
public class HttpInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        PTLog.n(request.method() + " " + request.url());
        // If proceed throws, the IOException passes on to the caller and no status line is logged.
        Response response = chain.proceed(request);
        PTLog.n(response.code() + " " + request.url());
        return response;
    }
}
