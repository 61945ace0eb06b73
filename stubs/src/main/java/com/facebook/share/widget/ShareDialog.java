package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.internal.GraphConnection;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for the Facebook Android SDK's ShareDialog (com.facebook.share.widget, SDK 4.x), a plain
 * dialog: showing it shares the link and reports success to the registered callback on the main
 * thread.
 */
public class ShareDialog {

    private FacebookCallback<Sharer.Result> mCallback;

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        mCallback = callback;
    }

    /**
     * Success is reported even though nothing is shown, and onCancel is never called, whereas the
     * Facebook SDK answers only after the user shares or backs out.
     */
    public void show(ShareLinkContent content) {
        Log.d("ShareDialog", "share " + content);
        GraphConnection.onMainThread(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onSuccess(new Sharer.Result());
                }
            }
        });
    }
}
