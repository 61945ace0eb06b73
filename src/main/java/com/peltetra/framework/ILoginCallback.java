/*
 * For init, UserEfun reports onSuccessed as code 0 and onFailed as code 1. For login, it passes
 * the given code on unchanged.
 */
package com.peltetra.framework;

/**
 * Result of an SDK step (init, login, pay...): a code and its message.
 */
public interface ILoginCallback {

    void onSuccessed(int code, String msg);

    void onFailed(int code, String msg);
}
