package com.facebook;

/**
 * Stand-in for the Facebook Android SDK's FacebookException (com.facebook, SDK 4.x).
 */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
