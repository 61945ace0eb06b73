/*
 * Sends GET and POST requests through Retrofit and OkHttp and reports the body text to an
 * HttpCallBack. The constructor builds the client and service once; each request reads the current
 * address from PTNetworkUtil's static mUrl, checks its inputs, enqueues the call and turns the
 * outcome into onSuccess with the body string or onFailure with a message. Failures are reported
 * on the thread that detects them.
 */
package com.welrano.utils.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.welrano.utils.PTNetworkUtil;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Get和 Post请求封装类
 */
public class RetrofitUtils implements HttpAdapterFactory {

    private Context context = null;
    private APIServices apiServices = null;


    public RetrofitUtils(Context context){
        if (context == null) {
            throw new NullPointerException("context == null");
        }

        // Only the application context is kept, so an Activity passed in is not held for the
        // lifetime of this object.
        this.context = context.getApplicationContext();

        // Timeouts are 10 s to connect and write and 20 s to read; HttpInterceptor is a network
        // interceptor, so it sees each request as it goes over the wire, redirects included.
        apiServices = new Retrofit.Builder()
                .baseUrl("https://www.baidu.com")
                .client(
                        new OkHttpClient.Builder()
                                .readTimeout(20, TimeUnit.SECONDS)
                                .writeTimeout(10, TimeUnit.SECONDS)
                                .connectTimeout(10, TimeUnit.SECONDS)
                                .addNetworkInterceptor(new HttpInterceptor())
                                .build()
                )
                .build()
                .create(APIServices.class);
    }

    /**
     * 发送get请求
     *
     * @param map          参数
     * @param httpCallBack 回调
     */
    @Override
    public void GET(Map map, HttpCallBack httpCallBack) {
        initiateNetworkRequest(map, httpCallBack,1);
    }

    /**
     * 发送Post请求
     *
     * @param map          参数
     * @param httpCallBack 回调
     */
    @Override
    public void POST(Map map, HttpCallBack httpCallBack) {
        initiateNetworkRequest(map, httpCallBack,2);
    }

    /**
     * 初始化进行网络请求
     *
     * @param map          参数
     * @param httpCallBack 回调
     * @param requestType  请求类型，1 为 GET，2 为 POST
     */
    private void initiateNetworkRequest(Map map, final HttpCallBack<String> httpCallBack, int requestType) {
        if (context == null){
            httpCallBack.onFailure("Please initialize first PTNetworkUtil");
            return;
        }

        // Input checks report through the callback and return before any call is built; a null
        // callback throws at these calls.
        if (map == null) {
            httpCallBack.onFailure("The collection parameter can not be empty");
            return;
        }

        // The address is read now, so a URL(...) made after this point does not change this
        // request.
        PTNetworkUtil ptNetworkUtil = new PTNetworkUtil();
        String url = ptNetworkUtil.getUrl();

        if (url.isEmpty()){
            httpCallBack.onFailure("Please enter the request address");
            return;
        }

        Call<ResponseBody> call = null;
        // requestType 1 is GET and 2 is POST. Any other value returns without a call or a callback.
        switch (requestType){
            case 1:
                call = apiServices.GET(url, map);
                break;

            case 2:
                call = apiServices.POST(map, url);
                break;

            default:
                break;
        }

        if (call == null){
            return;
        }

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> responseBody) {
                if (responseBody == null) {
                    httpCallBack.onFailure("responseBody is Empty");
                } else {
                    String response = "";
                    try {
                        // Retrofit leaves body() null for a non-2xx status, so HTTP errors end up
                        // as "response is Empty"; a body read that throws is printed and handled
                        // the same way.
                        ResponseBody body = responseBody.body();
                        if (body != null){
                           // string() reads the whole body into memory and closes it.
                           response =  responseBody.body().string();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (response.isEmpty()) {
                        httpCallBack.onFailure("response is Empty");
                    } else {
                        Log.d("RetrofitUtils",response);

                        final String finalResponse = response;
                        // Success is delivered on the main thread, whatever Context was given.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                httpCallBack.onSuccess(finalResponse);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // t.getMessage() may be null, which string concatenation turns into the text
                // "null".
                if (call.isCanceled()) {
                    httpCallBack.onFailure("the call is canceled , " + t.getMessage());
                } else {
                    httpCallBack.onFailure("onFailure  " + t.getMessage());
                }
            }
        });
    }
}
