package com.facebook.share;

/**
 * Stand-in for the Facebook Android SDK's Sharer (com.facebook.share, SDK 4.x): what a share dialog
 * answers with.
 */
public interface Sharer {

    class Result {
    }
}
