package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook Android SDK's FacebookSdk (com.facebook, SDK 4.x): initialising keeps
 * the application context and reads the Graph server's base URL from the string resource
 * "facebook_graph_url" (a setting pointing at the stand-in server).
 */
public final class FacebookSdk {

    private static Context sContext;
    private static String sGraphUrl;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        sContext = context.getApplicationContext();
        int id = sContext.getResources().getIdentifier("facebook_graph_url", "string", sContext.getPackageName());
        sGraphUrl = id == 0 ? null : sContext.getString(id);
    }

    /** The Graph server's base URL, ending in "/"; the stand-in's own setting. */
    public static synchronized String getGraphUrl() {
        if (sGraphUrl == null) {
            throw new FacebookException("The SDK has not been initialized, call FacebookSdk.sdkInitialize() first");
        }
        return sGraphUrl;
    }
}
