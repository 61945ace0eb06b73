package com.efun.sdk.callback;

/**
 * Stand-in for the Efun SDK's web page callback (com.efun.sdk.callback.EfunWebviewCallback):
 * called when a page the SDK opened is closed.
 */
public interface EfunWebviewCallback {

    void onFinish();
}
