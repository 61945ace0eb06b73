/*
 * Turns an EpdRequestBean into one OkHttp request on a shared client and reports the outcome
 * through the bean's callback. execute builds the request, sends it either enqueued or blocking,
 * reads a successful body as text and hands it to deliver. deliver posts onSuccess or onError to
 * the main looper. Every failure, whether a URL OkHttp rejects, a network IOException, a status
 * outside 2xx or an unreadable body, ends as onError with no detail.
 */
package epd.utils.HttpUtil;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import epd.utils.HttpUtil.bean.EpdRequestBean;
import epd.utils.HttpUtil.callback.EpdRequestCallback;
import epd.utils.log.PlatformLogUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends one platform request: GET puts the parameters in the query, POST sends them as a form.
 * The callback always runs on the UI thread. Asynchronous by default; with async false (uploads
 * from a worker thread) the call blocks that thread until the answer is in.
 */
public class EpdRequestClient {

    public enum EnumRequest {
        GET, POST
    }

    /**
     * Built once on first use and shared by every request, so OkHttp can reuse connections across
     * calls.
     */
    private static OkHttpClient client;

    /**
     * Bound to the main looper, so callbacks run on the UI thread whatever thread finished the
     * call.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final EpdRequestBean bean;
    private final EnumRequest type;
    private final boolean async;

    private EpdRequestClient(EpdRequestBean bean, EnumRequest type, boolean async) {
        this.bean = bean;
        this.type = type;
        this.async = async;
    }

    public static EpdRequestClient newCall(EpdRequestBean bean, Context context, EnumRequest type) {
        return newCall(bean, context, type, true);
    }

    public static EpdRequestClient newCall(EpdRequestBean bean, Context context, EnumRequest type, boolean async) {
        return new EpdRequestClient(bean, type, async);
    }

    /**
     * synchronized, so two first calls from different threads still create only one client.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public void execute() {
        Request request;
        // HttpUrl.get and Request.Builder.url throw IllegalArgumentException for a URL they cannot
        // parse; that becomes onError before any network use.
        try {
            request = buildRequest();
        } catch (IllegalArgumentException e) {
            PlatformLogUtil.logI("请求地址无效:" + bean.getUrl());
            deliver(null);
            return;
        }
        PlatformLogUtil.logI(type + " " + bean.getUrl());
        Call call = client().newCall(request);
        // Enqueued calls finish on OkHttp's threads; the blocking branch runs on the caller's
        // thread, which on Android must not be the main thread. Either way the callback arrives
        // later through MAIN, so execute returns before it runs.
        if (async) {
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    deliver(null);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    deliver(read(response));
                }
            });
        } else {
            try {
                deliver(read(call.execute()));
            } catch (IOException e) {
                deliver(null);
            }
        }
    }

    private Request buildRequest() {
        Map<String, String> params = bean.getParams();
        // GET example: path p with {x: "1", y: null} becomes p?x=1&y= in the query; POST sends the
        // same pairs as a url-encoded form body.
        if (type == EnumRequest.GET) {
            HttpUrl.Builder url = HttpUrl.get(bean.getUrl()).newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                url.addQueryParameter(param.getKey(), value(param.getValue()));
            }
            return new Request.Builder().url(url.build()).get().build();
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), value(param.getValue()));
        }
        return new Request.Builder().url(bean.getUrl()).post(form.build()).build();
    }

    /**
     * A null value becomes empty, so every key is still sent.
     */
    private static String value(String value) {
        return value == null ? "" : value;
    }

    /** The body of a successful answer, else null. */
    private static String read(Response response) {
        try {
            // isSuccessful means a status from 200 to 299; a 404 or 500 gives null even with a
            // body, so the callback sees onError.
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (IOException e) {
            return null;
        } finally {
            // Closing in finally releases the connection on every path, including when string()
            // fails.
            response.close();
        }
    }

    private void deliver(final String body) {
        final EpdRequestCallback callback = bean.getCallback();
        // Without a callback the request is still sent, and its result is dropped.
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (body == null) {
                    callback.onError();
                } else {
                    callback.onSuccess(body);
                }
            }
        });
    }
}
