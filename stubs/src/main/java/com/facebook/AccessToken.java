package com.facebook;

import java.util.Collections;
import java.util.Date;
import java.util.Set;

/**
 * Stand-in for the Facebook Android SDK's AccessToken (com.facebook, SDK 4.x): the token the
 * stand-in login got from the stand-in Graph server, with its permissions and expiry.
 */
public final class AccessToken {

    private static AccessToken sCurrent;

    private final String mToken;
    private final String mUserId;
    private final Set<String> mPermissions;
    private final Date mExpires;

    public AccessToken(String token, String userId, Set<String> permissions, Date expires) {
        mToken = token;
        mUserId = userId;
        mPermissions = Collections.unmodifiableSet(permissions);
        mExpires = expires;
    }

    /**
     * The current token lives only in this static field and is lost when the process ends, whereas
     * the Facebook SDK also saves it and restores it on start-up.
     */
    public static synchronized AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static synchronized void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }

    public Set<String> getPermissions() {
        return mPermissions;
    }

    public boolean isExpired() {
        return new Date().after(mExpires);
    }

    @Override
    public String toString() {
        return "{AccessToken token:" + mToken + " permissions:" + mPermissions + "}";
    }
}
