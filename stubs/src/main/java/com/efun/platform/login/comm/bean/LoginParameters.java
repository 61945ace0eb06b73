package com.efun.platform.login.comm.bean;

/**
 * Stand-in for the Efun SDK's login result (com.efun.platform.login.comm.bean.LoginParameters):
 * code "1000" signed in (then the account's user id, login time and sign), "1101" cancelled.
 */
public class LoginParameters {

    private final String code;
    private final String userId;
    private final long timestamp;
    private final String sign;
    private final String fbId;
    private final String userIconUrl;

    public LoginParameters(String code, String userId, long timestamp, String sign, String fbId, String userIconUrl) {
        this.code = code;
        this.userId = userId;
        this.timestamp = timestamp;
        this.sign = sign;
        this.fbId = fbId;
        this.userIconUrl = userIconUrl;
    }

    public String getCode() {
        return code;
    }

    public String getUserId() {
        return userId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getFbId() {
        return fbId;
    }

    public String getUserIconUrl() {
        return userIconUrl;
    }
}
