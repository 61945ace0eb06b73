/*
 * SdkServer calls onResponse with the raw body, or calls onError after logging a failure.
 */
package com.peltetra.Util;

/**
 * Answer of an SDK server request: the body, or an error when no body came back.
 */
public interface SdkHttpListener {

    void onResponse(String response);

    void onError();
}
