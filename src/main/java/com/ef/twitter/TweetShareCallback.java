/*
 * A share ends in one of three ways: success with the new tweet's id, a cancel by the user, or a
 * failure.
 */
package com.ef.twitter;

/**
 * Receives the one result of a tweet composer share that EfunTwitterResultReceiver passes on.
 */
public interface TweetShareCallback {

    void onShareSuccess(long tweetId);

    void onUserCanceled();

    void onShareFailed();
}
