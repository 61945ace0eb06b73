package com.facebook;

import android.os.Bundle;

import com.facebook.internal.GraphConnection;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook Android SDK's GraphRequest (com.facebook, SDK 4.x): "me" and
 * "me/friends" fetched from the stand-in Graph server with the token and the parameters set, on a
 * background thread; the callback is given the answer on the main thread.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken mAccessToken;
    private final String mPath;
    private final Callback mCallback;
    private Bundle mParameters = new Bundle();

    private GraphRequest(AccessToken accessToken, String path, Callback callback) {
        mAccessToken = accessToken;
        mPath = path;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.getError() == null ? response.getJSONObject() : null, response);
            }
        });
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, final GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, "me/friends", new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.getError() == null ? response.getJSONObject().optJSONArray("data") : null,
                        response);
            }
        });
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    /**
     * Returns nothing and starts a new thread per call, whereas the Facebook SDK's executeAsync
     * returns the GraphRequestAsyncTask that runs the request.
     */
    public void executeAsync() {
        final Map<String, String> params = new LinkedHashMap<>();
        for (String key : mParameters.keySet()) {
            params.put(key, String.valueOf(mParameters.get(key)));
        }
        if (mAccessToken != null) {
            params.put("access_token", mAccessToken.getToken());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GraphResponse response = GraphConnection.call("GET", mPath, params);
                GraphConnection.onMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onCompleted(response);
                    }
                });
            }
        }).start();
    }
}
