package com.facebook.internal;

import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the stand-in for the Facebook Android SDK (com.facebook, SDK 4.x): one blocking HTTP call
 * to the Graph server named by FacebookSdk's setting, read as a GraphResponse; and the main thread
 * the answers are given on.
 */
public final class GraphConnection {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private GraphConnection() {
    }

    /** Calls the path under the Graph base URL with the parameters as the query. */
    public static GraphResponse call(String method, String path, Map<String, String> params) {
        StringBuilder url = new StringBuilder(FacebookSdk.getGraphUrl()).append(path);
        char separator = '?';
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                url.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                separator = '&';
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            JSONObject body = new JSONObject(read(in));
            JSONObject error = body.optJSONObject("error");
            if (error != null) {
                return new GraphResponse(body, new FacebookRequestError(error.optInt("code"), error.optString("message")));
            }
            return new GraphResponse(body, null);
        } catch (IOException | JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(-1, String.valueOf(e)));
        }
    }

    public static void onMainThread(Runnable runnable) {
        MAIN.post(runnable);
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "{}";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
