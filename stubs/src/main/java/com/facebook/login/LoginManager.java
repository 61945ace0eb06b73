package com.facebook.login;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphResponse;
import com.facebook.internal.GraphConnection;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Facebook Android SDK's LoginManager (com.facebook.login, SDK 4.x), a plain
 * sign-in: no login screen; the stand-in Graph server ("login") answers with a token for its local
 * stand-in account holding the permissions asked for. The token becomes the current AccessToken and
 * the registered callback gets it on the main thread, or the error.
 */
public class LoginManager {

    private static LoginManager sInstance;

    private FacebookCallback<LoginResult> mCallback;

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    /**
     * The callback manager is ignored here, whereas the Facebook SDK registers the callback with
     * it and answers only once the activity hands the login result to onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final Map<String, String> params = new HashMap<>();
        params.put("scope", TextUtils.join(",", permissions));
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GraphResponse response = GraphConnection.call("POST", "login", params);
                GraphConnection.onMainThread(new Runnable() {
                    @Override
                    public void run() {
                        answer(response);
                    }
                });
            }
        }).start();
    }

    private void answer(GraphResponse response) {
        if (mCallback == null) {
            return;
        }
        if (response.getError() != null) {
            mCallback.onError(new FacebookException(response.getError().toString()));
            return;
        }
        JSONObject body = response.getJSONObject();
        Set<String> granted = new LinkedHashSet<>();
        JSONArray permissions = body.optJSONArray("permissions");
        for (int i = 0; permissions != null && i < permissions.length(); i++) {
            granted.add(permissions.optString(i));
        }
        AccessToken token = new AccessToken(body.optString("access_token"), body.optString("user_id"),
                granted, new Date(System.currentTimeMillis() + body.optLong("expires_in") * 1000));
        AccessToken.setCurrentAccessToken(token);
        mCallback.onSuccess(new LoginResult(token));
    }
}
