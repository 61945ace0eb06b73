/*
 * Simulates an in-app payment for testing. payForProduct checks init, network and login state on
 * the main thread. getPayOrderId then validates and normalizes the product table and asks the
 * order server for an order id. payInSDK adds the notify URL and app key, and show opens a dialog
 * whose two buttons send or drop the payment. Outcomes reach IAPWrapper.onPayResult with this
 * object as the adapter, either directly or through payResult, and the Hashtable given to
 * payForProduct is rewritten along the way (price, count, EXT, Order_Id, server_url, rsdkAppKey).
 */
package com.peltetra.framework;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextPaint;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrano.utils.PTLog;
import com.peltetra.Util.SdkHttpListener;
import com.peltetra.framework.java.RSDKIAP;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IAPDebug implements InterfaceIAP {
    private Context mContext = null;
    /**
     * The object handed to IAPWrapper as the source of each result; the constructor sets it to
     * this instance.
     */
    private InterfaceIAP mAdapter = null;
    private LinearLayout dialogLayout = null;
    /**
     * Replaced by each call to show, so only the most recently built dialog is held here.
     */
    private Dialog dialog;

    private static final String LOG_TAG = "IAPDebug";
    /**
     * Set from the order server reply in getPayOrderId and returned by getOrderId; null until the
     * first order id arrives, and overwritten by each later order.
     */
    private String mOrderId;

    public IAPDebug(Context context) {
        mContext = context;
        mAdapter = this;
    }

    public String getOrderId() {
        return mOrderId;
    }

    /**
     * The checks run in order and stop at the first failure: not initialized gives code 1, no
     * network gives code 3. A user who is not logged in is asked to log in; a login failure gives
     * code 1, while a success continues to the order request exactly as the already-logged-in
     * branch does.
     */
    public void payForProduct(final Hashtable<String, String> curCPInfo) {
        LogD("payForProduct(" + curCPInfo.toString() + ")invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {
            public void run() {
                if (!DebugWrapper.getInstance().isInited()) {
                    payResult(1, "init fail");
                    return;
                }
                if (!DebugWrapper.getInstance().networkReachable(mContext)) {
                    payResult(3, "Network not available!");
                    return;
                }
                if (!DebugWrapper.getInstance().isLogined()) {
                    ILoginCallback listener = new ILoginCallback() {
                        @Override
                        public void onFailed(int code, String msg) {
                            payResult(1, "login fail,msg:" + msg);
                        }

                        @Override
                        public void onSuccessed(int code, String msg) {
                            getPayOrderId(curCPInfo);
                        }
                    };
                    DebugWrapper.getInstance().userLogin(listener);
                } else {
                    getPayOrderId(curCPInfo);
                }
            }
        });
    }

    /**
     * Requires Product_Id, Product_Name, Product_Price, Product_Count, Role_Id, Role_Name and
     * Server_Id; if any is missing the result is code 4 before any network call. Product_Type,
     * Coin_Num and EXT are optional, and a missing EXT becomes an empty string.
     */
    private void getPayOrderId(final Hashtable<String, String> productInfo) {
        String productId = productInfo.get("Product_Id");
        String productName = productInfo.get("Product_Name");
        String productPrice = productInfo.get("Product_Price");
        String productCount = productInfo.get("Product_Count");
        String gameUserId = productInfo.get("Role_Id");
        String gameUserName = productInfo.get("Role_Name");
        String gameServerId = productInfo.get("Server_Id");
        String productType = productInfo.get("Product_Type");
        String goldNum = productInfo.get("Coin_Num");
        String ext = productInfo.get("EXT");

        if (productId == null || productName == null || productPrice == null
                || productCount == null || gameUserId == null || gameUserName == null
                || gameServerId == null) {
            LogD("something is null");
            payResult(4, "something is null");
            return;
        }
        if (ext == null) {
            ext = "";
        }
        // The count is clamped to at least 1 and the unit price to at least 0.01 before
        // multiplying, so Product_Price becomes the total. For example, price "6" with count "3"
        // gives "18.00", and price "0" with count "2" gives "0.02". A non-numeric count or price
        // is reported as code 4, like a missing key.
        int intProductCount;
        float totalPrice;
        try {
            intProductCount = Integer.parseInt(productCount);
            if (intProductCount < 1) {
                intProductCount = 1;
            }
            totalPrice = Float.parseFloat(productPrice);
            if (totalPrice < 0.01f) {
                totalPrice = 0.01f;
            }
        } catch (NumberFormatException e) {
            payResult(4, "count or price is not a number");
            return;
        }
        totalPrice *= intProductCount;
        // The decimal separator is always '.', whatever the device locale, e.g. "18.00".
        DecimalFormat df = new DecimalFormat("0.00");
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(dfs);
        productPrice = df.format(totalPrice);
        productCount = String.valueOf(intProductCount);
        // Writing back into the caller's table makes the dialog and the later payment request show
        // and send the total price and clamped count rather than the values first passed in.
        productInfo.put("Product_Price", productPrice);
        productInfo.put("Product_Count", productCount);
        productInfo.put("EXT", ext);

        // The request carries the logged-in user's id from DebugWrapper, and the order URL is
        // looked up by the SDK server name.
        Hashtable<String, String> params = IAPWrapper.formatPayRequestData(productPrice, gameUserId, gameServerId, DebugWrapper.getInstance().getUserID(), productId, productName, goldNum, productType, productCount, ext);
        String getOrderUrl = Wrapper.getSDKParm_r_order_url(DebugWrapper.getInstance().getSDKServerName());
        params.put("r_order_url", getOrderUrl);
        LogD("orderInfo:" + params.toString());
        // A reply that handlerGetOrderIdDataFromServer cannot turn into an info object ends with
        // code 1; a transport error also gives code 1 and additionally resets the pay state in
        // RSDKIAP.
        IAPWrapper.getPayOrderId(mContext, params, new SdkHttpListener() {
            public void onResponse(String responseString) {
                LogD("getPayOrderId onResponse:" + responseString);
                GetOrderIdCallbackDataInfo info = IAPWrapper.handlerGetOrderIdDataFromServer(responseString);
                if (info != null) {
                    mOrderId = info.orderId;
                    // Stored in the table so the payment sent from the dialog carries the same
                    // order id that the server just issued.
                    productInfo.put("Order_Id", mOrderId);
                    payInSDK(productInfo);
                } else {
                    payResult(1, "status error");
                }
            }

            public void onError() {
                payResult(1, "getPayOrderId onError");
                RSDKIAP.getInstance().resetPayState();
            }
        });
    }

    /**
     * The try covers reading the notify URL and developer info and posting the dialog; an
     * exception there is logged and reported as code 1, while show itself runs later on the main
     * thread, outside this try.
     */
    private void payInSDK(final Hashtable<String, String> productInfo) {
        try {
            String serverUrl = Wrapper.getSDKParm_r_nofify_url(DebugWrapper.getInstance().getSDKServerName());

            productInfo.put("server_url", serverUrl);
            productInfo.put("rsdkAppKey", Wrapper.getDeveloperInfo().get("uApiKey"));

            LogD("pay params:");
            PluginWrapper.runOnMainThread(new Runnable() {
                public void run() {
                    show(productInfo);
                }
            });

        } catch (Exception e) {
            LogE("payInSDK error", e);
            payResult(1, "payInSDK error");
        }


    }

    /**
     * Builds a vertical layout with product name, id and total price, followed by a bold notice
     * that the payment is simulated and needs no real money. The dialog is not cancelable, so back
     * presses and outside touches do not close it and the user has to pick one of the two buttons.
     */
    private void show(final Hashtable<String, String> productInfo) {
        LogD("productInfo" + productInfo);

        TextView tv_productName = new TextView(mContext);
        tv_productName.setText("商品名称：" + productInfo.get("Product_Name"));

        TextView tv_productId = new TextView(mContext);
        tv_productId.setText("商品Id：" + productInfo.get("Product_Id"));

        TextView tv_productPrice = new TextView(mContext);
        tv_productPrice.setText("商品价格：" + productInfo.get("Product_Price"));

        TextView tv_info = new TextView(mContext);
        tv_info.setText("此为模拟SDK支付功能，只用于测试，无需支付真钱");

        TextPaint tp = tv_info.getPaint();//设置为粗体
        tp.setFakeBoldText(true);


        dialogLayout = new LinearLayout(mContext);
        dialogLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // One LayoutParams object is shared by all four rows, giving each the same 30-pixel left,
        // top and right margins and no bottom margin.
        lp0.setMargins(30, 30, 30, 0);
        dialogLayout.addView(tv_productName, lp0);
        dialogLayout.addView(tv_productId, lp0);
        dialogLayout.addView(tv_productPrice, lp0);

        dialogLayout.addView(tv_info, lp0);

        dialog = new AlertDialog.Builder(mContext).create();
        dialog.setCancelable(false);

        ((AlertDialog) dialog).setView(dialogLayout);
        dialog.setTitle("支付");

        ((AlertDialog) dialog).setButton(AlertDialog.BUTTON_NEGATIVE, "确认支付", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                IAPWrapper.sendPaymentToServer(mContext, productInfo, false, new SdkHttpListener() {
                    public void onResponse(String responseString) {
                        LogD("支付服务器返回：" + responseString);
                        try {
                            final JSONObject jsonObject = new JSONObject(responseString);
                            String pStatus = jsonObject.optString("status");
                            // Only a status of "success" gives code 0; any other status opens a
                            // second dialog explaining the failed delivery, and code 1 is reported
                            // only once that dialog's button is pressed.
                            if ("success".equals(pStatus)) {
                                IAPWrapper.onPayResult(mAdapter, 0, "支付成功");
                            } else {
                                // The failure dialog is built inside runOnMainThread so that the
                                // view work happens on the main thread.
                                PluginWrapper.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        JSONArray jsonArr = jsonObject.optJSONArray("msg");
                                        String errorMsg = "";
                                        String errorReason = "失败原因：游戏服务端发货失败，请游戏开发人员查看服务端日志报错信息。\n\n";
                                        String tips = "请检查以下导致发货失败的情况：\n";
                                        // When isError is "false" the message starts with only the
                                        // checklist header; any other value, including a missing
                                        // key, also puts the server-side failure reason in front.
                                        if (jsonObject.optString("isError").equals("false")) {
                                            errorMsg += tips;
                                        } else {
                                            errorMsg += errorReason + tips;
                                        }
                                        // Each entry of the msg array becomes one line; an entry
                                        // that cannot be read as a string is skipped, and a
                                        // missing array leaves just the header text.
                                        for (int i = 0; jsonArr != null && i < jsonArr.length(); i++) {
                                            try {
                                                errorMsg += jsonArr.getString(i) + "\n";
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                                        alert.setTitle("发货失败").setMessage(errorMsg).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                IAPWrapper.onPayResult(mAdapter, 1, "支付失败");
                                            }
                                        });
                                        alert.create().show();
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            IAPWrapper.onPayResult(mAdapter, 1, "支付失败");
                        }
                    }

                    public void onError() {
                        IAPWrapper.onPayResult(mAdapter, 1, "支付失败");
                    }
                });
            }
        });

        ((AlertDialog) dialog).setButton(AlertDialog.BUTTON_POSITIVE, "取消支付", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                IAPWrapper.onPayResult(mAdapter, 2, "支付取消");
            }
        });

        dialog.show();
    }

    public String getPluginId() {
        LogD("getPluginId() invoked!");
        return DebugWrapper.getInstance().getPluginId();
    }

    public String getPluginVersion() {
        LogD("getPluginVersion() invoked!");
        return DebugWrapper.getInstance().getPluginVersion();
    }

    public String getSDKVersion() {
        LogD("getSDKVersion() invoked!");
        return DebugWrapper.getInstance().getSDKVersion();
    }

    public void setDebugMode(boolean isDebug) {
        LogD("setDebugMode(" + isDebug + ") invoked! it is not used.");
    }

    protected void LogE(String msg, Exception e) {
        if (e == null) {
            PTLog.t(LOG_TAG).e(msg);
        } else {
            PTLog.t(LOG_TAG).e(msg, e);
        }
    }

    /**
     * Lines are written only while Wrapper.isDebugMode() is true; an exception from the logger is
     * passed to LogE instead of propagating.
     */
    protected void LogD(String msg) {
        if (Wrapper.isDebugMode()) {
            try {
                PTLog.t(LOG_TAG).d(msg);
            } catch (Exception e) {
                LogE("LogD error", e);
            }
        }
    }

    /**
     * Hands the report to PluginWrapper.postOnMainThread, whereas the dialog's button handlers
     * call IAPWrapper.onPayResult directly.
     */
    public void payResult(final int code, final String msg) {
        LogD("payResult( " + code + ", " + msg + ") invoked!");
        PluginWrapper.postOnMainThread(new Runnable() {
            public void run() {
                IAPWrapper.onPayResult(mAdapter, code, msg);
            }
        });
    }

    /**
     * Builds the key from the plugin id plus a fixed suffix, appends a fixed suffix to the input,
     * and reports both through customFunctionResult.
     */
    public void testCustomFunction(String tmpStr) {
        customFunctionResult(this.getPluginId() + "testCustomFunction", tmpStr + "nima");
    }

    /**
     * Delivered like payResult, but through IAPWrapper.onCustomFunctionResult with the caller's
     * key.
     */
    public void customFunctionResult(final String key, final String msg) {
        LogD("customFunctionResult( " + key + ", " + msg + ") invoked!");
        PluginWrapper.postOnMainThread(new Runnable() {
            public void run() {
                IAPWrapper.onCustomFunctionResult(mAdapter, key, msg);
            }
        });
    }

}
