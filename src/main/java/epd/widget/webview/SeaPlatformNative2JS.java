/*
 * Answers JavaScript calls from a page with JSON text about the device, the game session and the
 * signed-in member. getInfoByKey picks one group by key, or "all", builds a map of strings from
 * the shared PlatformContext singleton or the device, and turns it into JSON through toJson.
 * getSdkImage reads a JSON request and starts the photo-pick flow on the Fragment given to the
 * constructor, passing along the page's callback name. Both methods are marked
 * @JavascriptInterface, so only they are callable from the page.
 */
package epd.widget.webview;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.efun.core.component.EfunWebView;
import com.efun.core.js.PlatNative2JS;
import com.efun.core.tools.EfunJSONUtil;
import com.efun.core.tools.EfunLocalUtil;
import com.efun.core.tools.EfunLogUtil;

import epd.config.PlatformContext;
import epd.utils.EEETakePhotoActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SeaPlatformNative2JS extends PlatNative2JS {

    /**
     * Read once when the object is built; the map builders take their values from this shared
     * instance on every call, so they always reflect its current state.
     */
    PlatformContext platformContext = PlatformContext.getInstance();
    /**
     * Held weakly so this bridge does not keep a destroyed Fragment alive; it stays null when the
     * Context constructor is used.
     */
    private WeakReference<Fragment> mFragment;

    public SeaPlatformNative2JS(Context mContext, EfunWebView webView) {
        super(mContext, webView);
    }

    public SeaPlatformNative2JS(Fragment fragment, EfunWebView webView) {
        // Delegates to the Context constructor with the Fragment's context, then stores the
        // Fragment for getSdkImage.
        this(fragment.getContext(), webView);
        mFragment = new WeakReference<>(fragment);
    }

    @Override
    @JavascriptInterface
    public String getInfoByKey(String key) {
        String jsonResult = "";
        // Keys other than the four cases leave the result as the empty string, so the page gets ""
        // rather than JSON.
        switch (key) {
            case "deviceInfo":
                jsonResult = toJson(getDeviceInfoParams());
                break;
            case "gameInfo":
                jsonResult = toJson(getGameInfoParams());
                break;
            case "platformInfo":
                jsonResult = toJson(getPlatformInfoParams());
                break;
            case "all":
                jsonResult = toJson(getAllParams());
                break;
        }
        return jsonResult;
    }

    @JavascriptInterface
    public String getSdkImage(String jsJson) {
        EfunLogUtil.logD("efun", "getSdkImage keyJson:" + jsJson);
        // An empty or null request returns "" at once without parsing; bad JSON is caught below
        // and also ends in "".
        if (!TextUtils.isEmpty(jsJson)) {
            try {
                JSONObject jsonObject = new JSONObject(jsJson);
                String key = jsonObject.optString("key", "");
                String callBackStr = jsonObject.optString("callback", "");

                // The Fragment may have been collected; in that case nothing starts. The key field
                // is read but not passed on, only the callback name.
                if (mFragment.get() != null)
                    EEETakePhotoActivity.startCropPicByTakePhoto(EEETakePhotoActivity.TYPE_PICK, mFragment.get(),
                            callBackStr);
            } catch (Exception e) {
                EfunLogUtil.logE("ESDK", e);
            }
        }
        // The picked image never comes back through this return value; the page always gets ""
        // here.
        return "";
    }

    private String toJson(Map<String, String> map) {
        // Stays null when the map cannot be converted, so callers may return or store null instead
        // of JSON.
        String json = null;
        try {
            json = EfunJSONUtil.map2jsonString(map);
        } catch (JSONException e) {
            EfunLogUtil.logE("js调原生设置时出现异常:" + e.getMessage());
        }
        return json;
    }

    private Map<String, String> getAllParams() {
        Map<String, String> all = new HashMap<String, String>();
        // Each group is converted to its own JSON string first, so in "all" every value is a
        // string of JSON nested inside the outer object.
        all.put("deviceInfo", toJson(getDeviceInfoParams()));
        all.put("gameInfo", toJson(getGameInfoParams()));
        all.put("platformInfo", toJson(getPlatformInfoParams()));
        return all;
    }

    /**
     * Game and role information passed to the page.
     */
    private Map<String, String> getGameInfoParams() {
        Map<String, String> gameMap = new HashMap<String, String>();
        gameMap.put("sign", platformContext.getSign());
        gameMap.put("timestamp", platformContext.getTimestamp());
        gameMap.put("gameCode", platformContext.getGameCode());
        gameMap.put("userid", platformContext.getUid());
        gameMap.put("serverCode", platformContext.getServerCode());
        gameMap.put("roleLevel", platformContext.getEfunLevel());
        gameMap.put("channel", platformContext.getPayFrom());
        gameMap.put("loginType", platformContext.getLoginType());
        gameMap.put("roleId", platformContext.getRoleId());
        return gameMap;
    }

    /**
     * Member and platform information passed to the page.
     */
    private Map<String, String> getPlatformInfoParams() {
        Map<String, String> platMap = new HashMap<String, String>();
        // The uid is concatenated with "" so a non-String uid still fits the map of strings.
        platMap.put("userid", platformContext.getMember().getUid() + "");
        platMap.put("sign", platformContext.getMember().getSign());
        platMap.put("timestamp", platformContext.getMember().getTimestamp());
        platMap.put("language", platformContext.getLanguage());
        platMap.put("version", platformContext.getVERSION());
        platMap.put("platform", platformContext.getArea());
        platMap.put("packageVersion", platformContext.getPackageVersion());
        platMap.put("fromType", platformContext.getFromType());
        return platMap;
    }

    /**
     * Device information passed to the page.
     */
    private Map<String, String> getDeviceInfoParams() {
        Map<String, String> deviceMap = new HashMap<String, String>();
        deviceMap.put("deviceType", android.os.Build.MODEL);
        deviceMap.put("systemVersion", EfunLocalUtil.getOsVersion());
        // With no context only deviceType and systemVersion are sent; the address, identifier and
        // operator keys are left out.
        if (getContext() != null) {
            deviceMap.put("mac", EfunLocalUtil.getLocalMacAddress(getContext()));
            deviceMap.put("imei", EfunLocalUtil.getLocalImeiAddress(getContext()));
            deviceMap.put("ip", EfunLocalUtil.getLocalIpAddress(getContext()));
            TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // The operator is added only when the telephony service is available.
            if (tm != null) {
                deviceMap.put("simOperator", tm.getNetworkOperator());
            }

        }
        return deviceMap;
    }


}
