package com.facebook;

/**
 * Stand-in for the Facebook Android SDK's FacebookRequestError (com.facebook, SDK 4.x): why a Graph
 * request failed, from the server's "error" object or the connection.
 */
public final class FacebookRequestError {

    private final int mErrorCode;
    private final String mErrorMessage;

    public FacebookRequestError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "{FacebookRequestError: errorCode: " + mErrorCode + ", errorMessage: " + mErrorMessage + "}";
    }
}
