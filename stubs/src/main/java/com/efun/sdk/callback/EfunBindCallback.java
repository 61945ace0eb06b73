package com.efun.sdk.callback;

/**
 * Stand-in for the Efun SDK's phone-bind callback (com.efun.sdk.callback.EfunBindCallback): the
 * result of a check or of the bind page. Codes: 1 bound, 2 not bound, 3 page closed.
 */
public interface EfunBindCallback {

    void onBindResult(int resultCode, String message);
}
