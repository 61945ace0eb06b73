package com.facebook;

/**
 * Stand-in for the Facebook Android SDK's FacebookCallback (com.facebook, SDK 4.x): the answer of a
 * login or a dialog, given on the main thread.
 */
public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
