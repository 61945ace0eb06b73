package com.facebook;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook Android SDK's GraphResponse (com.facebook, SDK 4.x): the body the
 * stand-in Graph server answered, or the error.
 */
public final class GraphResponse {

    private final JSONObject mJSONObject;
    private final FacebookRequestError mError;

    public GraphResponse(JSONObject jsonObject, FacebookRequestError error) {
        mJSONObject = jsonObject;
        mError = error;
    }

    public FacebookRequestError getError() {
        return mError;
    }

    public JSONObject getJSONObject() {
        return mJSONObject;
    }
}
