package com.peltetra.framework;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <br>
 * Debug implementation of the InterfaceShare interface.<br>
 * <br>
 */
public class ShareDebug2 implements InterfaceShare {
    /** Log Tag */
    protected static final String LOG_TAG = "ShareDebug";
    private Context mContext = null;

    /**
     * Constructor.
     * 
     * @param context
     *            The current runtime environment(not null).
     */
    public ShareDebug2(Context context) {
        mContext = context;
    }

    /**
     * Print an error log.<br>
     * 
     * @param msg
     *            LOG message;
     * @param e
     *            An exception(can be null).
     */
    protected void LogE(String msg, Exception e) {
        if (e == null) {
            Log.e(LOG_TAG, msg);
        } else {
            Log.e(LOG_TAG, msg, e);
        }
    }

    /**
     * Print a debug log when debug mode is on.
     * 
     * @param msg
     *            LOG message.
     */
    protected void LogD(String msg) {
        if (Wrapper.isDebugMode()) {
            try {
                Log.d(LOG_TAG, msg);
            } catch (Exception e) {
                LogE("LogD error", e);
            }
        }
    }

    /**
     * Reports code 1 at once when no network is available. Otherwise the result is posted later on
     * the main thread, so it never arrives before share returns.
     */
    @Override
    public void share(final Hashtable cpInfo) {
        LogD("share invoked " + cpInfo.toString());
        /** Determine whether the network is available */
        if (!networkReachable()) {
            shareResult(1, "Network error!");
        } else {
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // cpInfo must hold a "data" entry containing a JSON object string. If it is
                    // missing or fails to parse, a share failure (code 1) is reported.
                    String jsonStr = (String)cpInfo.get("data");
                    String callbackhandler = "";
                    try {
                        JSONObject json = new JSONObject(jsonStr != null ? jsonStr : "");
                        // optInt gives 0 when the key is absent or not a number, so a result is
                        // still sent in that case.
                        callbackhandler = String.valueOf(json.optInt("callbackHandler"));
                        LogD("callbackHandler = " + callbackhandler);
                        shareResult(23, "{\"success\":1,\"callbackHandler\":" + callbackhandler + "}");
                    }catch (JSONException e){
                        e.printStackTrace();
                        shareResult(1, "share data error");
                    }
                }
            });
        }
    }


    /***
     * Judge the network.
     * 
     * @return Whether there is network.
     */
    private boolean networkReachable() {
        // Starts as false, so an exception while querying the connectivity service counts as no
        // network.
        boolean bRet = false;
        try {
            ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null) {
                bRet = networkInfo.isAvailable();
            } else {
                bRet = false;
            }
        } catch (Exception e) {
            LogE("Fail to check network status", e);
        }
        LogD("NetWork reachable : " + bRet);
        return bRet;
    }

    /**
     * Sharing result callback method.
     * 
     * @param iRet Sharing results code.
     * @param msgRet Sharing results information.
     */
    public void shareResult(int iRet, String msgRet) {
        ShareWrapper.onShareResult(this, iRet, msgRet);
        LogD("shareResult result : " + iRet + " msg : " + msgRet);
    }

    /**
     * Debug mode is not used here.
     * 
     * @param debug
     *            Ignored.
     */
    @Override
    public void setDebugMode(boolean debug) {

    }

    @Override
    public String getSDKVersion() {
        LogD("getSDKVersion invoked");
        return DebugWrapper.getInstance().getSDKVersion();
    }

    @Override
    public String getPluginVersion() {
        LogD("getPluginVersion invoked");
        return DebugWrapper.getInstance().getPluginVersion();
    }

    @Override
    public String getPluginId() {
        LogD("getPluginId invoked");
        // The id is looked up by the simple class name, which is "ShareDebug2" here rather than
        // LOG_TAG.
        return DebugWrapper.getInstance().getPluginId(this.getClass().getSimpleName());
    }
}
