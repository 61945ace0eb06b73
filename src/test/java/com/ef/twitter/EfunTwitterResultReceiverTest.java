/*
 * Robolectric tests that send the composer's result actions and record which TweetShareCallback
 * method each one reaches. The first test shows that a result clears the callback. The second test
 * therefore sets it again before each result it expects to record.
 */
package com.ef.twitter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The composer's result broadcasts, sent to the app and received by the manifest's receiver. */
@RunWith(RobolectricTestRunner.class)
public class EfunTwitterResultReceiverTest {

    private static final String COMPOSER = "com.twitter.sdk.android.tweetcomposer.";

    private final List<String> results = new ArrayList<>();
    private final TweetShareCallback callback = new TweetShareCallback() {
        @Override
        public void onShareSuccess(long tweetId) {
            results.add("success " + tweetId);
        }

        @Override
        public void onUserCanceled() {
            results.add("canceled");
        }

        @Override
        public void onShareFailed() {
            results.add("failed");
        }
    };

    /**
     * setPackage makes the broadcast go only to this app, and idling the main looper delivers it
     * before the next line runs.
     */
    private void broadcast(Intent intent) {
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anUploadReportsItsTweetIdOnceThenTheCallbackIsCleared() {
        EfunTwitterResultReceiver.setCallback(callback);
        // Only this first result is recorded. After it the callback is gone, so the second upload
        // and the cancel reach nothing.
        broadcast(new Intent(COMPOSER + "UPLOAD_SUCCESS").putExtra("EXTRA_TWEET_ID", 4242L));
        broadcast(new Intent(COMPOSER + "UPLOAD_SUCCESS").putExtra("EXTRA_TWEET_ID", 7L));
        broadcast(new Intent(COMPOSER + "TWEET_COMPOSE_CANCEL"));
        assertEquals("[success 4242]", results.toString());
    }

    @Test
    public void cancelFailureAndANullIntentEachReachTheirCallback() {
        EfunTwitterResultReceiver.setCallback(callback);
        broadcast(new Intent(COMPOSER + "TWEET_COMPOSE_CANCEL"));
        EfunTwitterResultReceiver.setCallback(callback);
        broadcast(new Intent(COMPOSER + "UPLOAD_FAILURE").putExtra("EXTRA_RETRY_INTENT", new Intent("retry")));
        EfunTwitterResultReceiver.setCallback(callback);
        // Calls onReceive directly, since a null intent cannot be broadcast; the assertion shows
        // it is treated as a failure.
        new EfunTwitterResultReceiver().onReceive(RuntimeEnvironment.getApplication(), null);
        assertEquals("[canceled, failed, failed]", results.toString());
    }
}
