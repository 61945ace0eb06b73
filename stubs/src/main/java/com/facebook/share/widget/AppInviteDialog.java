package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.AppInviteContent;

/**
 * Stand-in for the Facebook Android SDK's AppInviteDialog (com.facebook.share.widget, SDK 4.x), a
 * plain dialog: it can always show, and showing it sends the invite. Its static form has no
 * callback to report to.
 */
public class AppInviteDialog {

    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        Log.d("AppInviteDialog", "invite " + content);
    }
}
