/*
 * Builds the pay request tables, posts them through SdkServer to the order and payment URLs, and
 * parses the order server's JSON answer. It also forwards the pay plugins' results to the RSDKIAP
 * instance. getPayOrderId needs its table to hold r_order_url, which formatPayRequestData does not
 * add.
 */
package com.peltetra.framework;

import android.content.Context;

import com.peltetra.Util.SdkHttpListener;
import com.peltetra.framework.java.RSDKIAP;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * The pay plugins' link to the RSDK server (order ids, the payment notify) and to the game (their
 * results).
 */
public class IAPWrapper {

    public static Hashtable<String, String> formatPayRequestData(String price, String gameUserId, String serverId,
                                                                 String userId, String productId, String productName,
                                                                 String coinNum, String productType,
                                                                 String productCount, String ext) {
        // Hashtable throws on null values, so every argument goes through UserWrapper.text, which
        // turns null into "". A null ext is therefore sent as an empty ext.
        Hashtable<String, String> data = new Hashtable<>();
        data.put("price", UserWrapper.text(price));
        data.put("game_user_id", UserWrapper.text(gameUserId));
        data.put("server_id", UserWrapper.text(serverId));
        data.put("user_id", UserWrapper.text(userId));
        data.put("product_id", UserWrapper.text(productId));
        data.put("product_name", UserWrapper.text(productName));
        data.put("coin_num", UserWrapper.text(coinNum));
        data.put("product_type", UserWrapper.text(productType));
        data.put("product_count", UserWrapper.text(productCount));
        data.put("ext", UserWrapper.text(ext));
        return data;
    }

    /**
     * Asks the order URL the request carries under "r_order_url" for a new order id.
     */
    public static void getPayOrderId(Context context, Hashtable<String, String> orderInfo, SdkHttpListener listener) {
        // Works on a copy, so removing r_order_url leaves the caller's table intact and keeps the
        // URL out of the posted form fields.
        Hashtable<String, String> params = new Hashtable<>(orderInfo);
        // A missing r_order_url gives "" as the URL.
        String url = UserWrapper.text(params.remove("r_order_url"));
        SdkServer.post(url, params, listener);
    }

    /**
     * The new order from the order server's answer, or null when the answer is no success.
     */
    public static GetOrderIdCallbackDataInfo handlerGetOrderIdDataFromServer(String response) {
        try {
            JSONObject json = new JSONObject(response);
            JSONObject data = json.optJSONObject("data");
            // Success needs status "ok", a data object and a non-empty order_id.
            // {"status":"ok","data":{"order_id":"A1"}} gives orderId "A1", while status "fail" or
            // an empty order_id gives null.
            if (!"ok".equals(json.optString("status")) || data == null || data.optString("order_id").isEmpty()) {
                return null;
            }
            GetOrderIdCallbackDataInfo info = new GetOrderIdCallbackDataInfo();
            info.orderId = data.optString("order_id");
            return info;
        } catch (Exception e) {
            // Unparseable text, including a null response, also ends as null instead of throwing.
            return null;
        }
    }

    /**
     * Tells the payment server (the order's "server_url") that the order was paid; the listener gets
     * its answer as it is. IAPDebug passes false for the flag; the request is the same either way.
     */
    public static void sendPaymentToServer(Context context, Hashtable<String, String> productInfo, boolean flag,
                                           SdkHttpListener listener) {
        // productInfo is posted whole, with server_url included among the fields.
        SdkServer.post(UserWrapper.text(productInfo.get("server_url")), productInfo, listener);
    }

    public static void onPayResult(InterfaceIAP adapter, int code, String msg) {
        // Hands the code and message to the RSDKIAP singleton's onResult.
        RSDKIAP.getInstance().onResult(code, msg);
    }

    public static void onCustomFunctionResult(InterfaceIAP adapter, String key, String msg) {
        RSDKIAP.getInstance().onCustomFunctionResult(key, msg);
    }
}
