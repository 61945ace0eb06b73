/*
 * UserEfun implements this by delegating to EfunWrapper. Its login result, and the results of its
 * extra public methods, reach the game through UserWrapper.onActionResult.
 */
package com.peltetra.framework;

/**
 * A login plugin.
 */
public interface InterfaceUser {

    String getPluginId();

    String getPluginVersion();

    String getSDKVersion();

    String getUserID();

    boolean isLogined();

    boolean isSupportFunction(String methodName);

    void login();

    String getLoginUserType();

    String getUserIDPrefix();

    String getUserIDWithPrefix();

    void setGameUserInfo(GameUserInfo userInfo);

    void setDebugMode(boolean debug);
}
