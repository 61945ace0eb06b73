/*
 * Turns tweet composer broadcasts for upload success, upload failure and compose cancel into one
 * call on a statically held TweetShareCallback. A caller registers the callback with setCallback
 * before sharing. callback dispatches on the result code and then clears the callback, so each
 * registration gets at most one result.
 */
package com.ef.twitter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class EfunTwitterResultReceiver extends BroadcastReceiver {
    public static final int SHARE_RESULT_SUCCESS = 1;
    public static final int SHARE_RESULT_FAILED = 2;
    public static final int SHARE_RESULT_CANCELED = 3;

    private static TweetShareCallback sCallback;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with any other action are ignored and leave the callback registered.
        if (intent != null) {
            // Handle successful tweet upload
            if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
                // Stays -1 only when there are no extras; getLong gives 0 if the key is absent.
                Long tweetId = -1L;
                if (intent.getExtras() != null) {
                    tweetId = intent.getExtras().getLong("EXTRA_TWEET_ID");
                }
                callback(SHARE_RESULT_SUCCESS, tweetId);
            }
            // Handle tweet upload failure
            else if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE".equals(intent.getAction())) {
                Intent retryIntent = intent.getExtras().getParcelable("EXTRA_RETRY_INTENT");
                callback(SHARE_RESULT_FAILED, -1L);
            }
            // Handle user cancel
            else if ("com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL".equals(intent.getAction())) {
                callback(SHARE_RESULT_CANCELED, -1L);
            }
        }
        else{
            callback(SHARE_RESULT_FAILED, -1L);
        }
    }

    public static void setCallback(TweetShareCallback callback) {
        sCallback = callback;
    }

    public static TweetShareCallback getCallback() {
        return sCallback;
    }

    public static void callback(int retcode, long tweetId) {
        // Locking on the class keeps the null check, dispatch and clearing of the shared callback
        // together.
        synchronized (EfunTwitterResultReceiver.class) {
            if (sCallback != null) {
                switch (retcode) {
                    case SHARE_RESULT_SUCCESS:
                        sCallback.onShareSuccess(tweetId);
                        break;
                    case SHARE_RESULT_CANCELED:
                        sCallback.onUserCanceled();
                        break;
                    // Any code other than success or cancel ends in onShareFailed.
                    default:
                        sCallback.onShareFailed();
                        break;
                }
                // Later broadcasts are dropped until setCallback is called again.
                sCallback = null;
            }
        }
    }
}
