package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.GraphConnection;
import com.facebook.share.model.GameRequestContent;

/**
 * Stand-in for the Facebook Android SDK's GameRequestDialog (com.facebook.share.widget, SDK 4.x), a
 * plain dialog: showing it sends the request and reports success to the registered callback on the
 * main thread.
 */
public class GameRequestDialog {

    public static final class Result {
    }

    private FacebookCallback<Result> mCallback;

    public GameRequestDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        mCallback = callback;
    }

    /**
     * Success is reported even though nothing is shown, and onCancel is never called, whereas the
     * Facebook SDK answers only after the user sends or closes the dialog.
     */
    public void show(GameRequestContent content) {
        Log.d("GameRequestDialog", "request " + content);
        GraphConnection.onMainThread(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onSuccess(new Result());
                }
            }
        });
    }
}
