package com.efun.sdk.entrance.entity;

import com.efun.platform.login.comm.callback.OnEfunLoginListener;

/**
 * Stand-in for the Efun SDK's login request (com.efun.sdk.entrance.entity.EfunLoginEntity): the
 * listener that gets the outcome, and whether a remembered session may sign in without asking.
 */
public class EfunLoginEntity {

    private final OnEfunLoginListener listener;
    private boolean autoLogin = true;

    public EfunLoginEntity(OnEfunLoginListener listener) {
        this.listener = listener;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public OnEfunLoginListener getListener() {
        return listener;
    }
}
