/*
 * Generic in its result type; HttpAdapterFactory uses it with String.
 */
package com.welrano.utils.network;

/**
 * Result of a PTNetworkUtil request: the body on success, the reason on failure.
 */
public interface HttpCallBack<T> {

    void onSuccess(T result);

    void onFailure(String error);
}
