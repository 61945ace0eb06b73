package com.efun.platform.login.comm.callback;

import com.efun.platform.login.comm.bean.LoginParameters;

/**
 * Stand-in for the Efun SDK's login listener
 * (com.efun.platform.login.comm.callback.OnEfunLoginListener): the end of a login, whatever its
 * outcome (see LoginParameters.getCode()).
 */
public interface OnEfunLoginListener {

    void onFinishLoginProcess(LoginParameters param);
}
