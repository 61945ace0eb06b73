/*
 * Holds the parsed configuration in a static JSONObject and answers most queries by reading it
 * again on each call. Only the developer info is copied, into a table, by init. Before init the
 * configuration is an empty object, so the getters give "", false, an empty list or the caller's
 * default.
 */
package com.peltetra.framework;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The plugin configuration (assets/rsdk_config.json) as RSDK.initPluginSystem loaded it: the
 * developer info, the configured plugins per type, each SDK server's parameters, the channel's
 * parameters and the RSDK server URLs.
 */
public class Wrapper {

    /** Plugin types, as named in the configuration; the index is the type number. */
    public static final String[] PLUGIN_TYPES = {"user", "iap", "share", "social", "push", "analytics", "customerService"};
    /**
     * Each constant is an index into PLUGIN_TYPES, so the two must stay in the same order;
     * PLUGIN_TYPES[PLUGIN_TYPE_IAP] is "iap".
     */
    public static final int PLUGIN_TYPE_USER = 0;
    public static final int PLUGIN_TYPE_IAP = 1;
    public static final int PLUGIN_TYPE_SHARE = 2;
    public static final int PLUGIN_TYPE_SOCIAL = 3;
    public static final int PLUGIN_TYPE_PUSH = 4;
    public static final int PLUGIN_TYPE_ANALYTICS = 5;
    public static final int PLUGIN_TYPE_CUSTOMER_SERVICE = 6;

    /**
     * Starts empty, so queries made before init return defaults instead of failing on null.
     */
    private static JSONObject sConfig = new JSONObject();
    private static Hashtable<String, String> sDeveloperInfo = new Hashtable<>();

    public static void init(JSONObject config) {
        sConfig = config;
        // A missing developerInfo section gives an empty table rather than null.
        sDeveloperInfo = toTable(config.optJSONObject("developerInfo"));
    }

    public static Hashtable<String, String> getDeveloperInfo() {
        return sDeveloperInfo;
    }

    public static boolean isDebugMode() {
        // False when the key is missing.
        return sConfig.optBoolean("debugMode");
    }

    /**
     * The configured plugins of a type, each as pluginId, pluginName, pluginClassName and showName.
     */
    public static List<Map<String, String>> getPluginConf(int type) {
        List<Map<String, String>> conf = new ArrayList<>();
        JSONArray plugins = sConfig.optJSONArray("plugins");
        // A missing plugins array gives an empty list.
        for (int i = 0; plugins != null && i < plugins.length(); i++) {
            JSONObject plugin = plugins.optJSONObject(i);
            // type must be 0 to 6; any other index throws ArrayIndexOutOfBoundsException.
            if (PLUGIN_TYPES[type].equals(plugin.optString("type"))) {
                Map<String, String> entry = toTable(plugin);
                // Drops the type key, since the list already holds one type. The rest, such as
                // pluginId and pluginClassName, stay as text.
                entry.remove("type");
                conf.add(entry);
            }
        }
        return conf;
    }

    public static String getSDKParm_r_order_url(String sdkServerName) {
        return getSDKParm(sdkServerName, "r_order_url");
    }

    public static String getSDKParm_r_nofify_url(String sdkServerName) {
        return getSDKParm(sdkServerName, "r_nofify_url");
    }

    public static String getChannelParm_r_sub_app_id(String defaultValue) {
        JSONObject channel = sConfig.optJSONObject("channelParams");
        // Falls back to defaultValue when the channelParams section or its r_sub_app_id key is
        // missing.
        return channel == null ? defaultValue : channel.optString("r_sub_app_id", defaultValue);
    }

    /**
     * A URL of the RSDK server ("r_login_url", "r_debug_log_url"), or "" when none is configured.
     */
    public static String getServerUrl(String key) {
        JSONObject server = sConfig.optJSONObject("server");
        return server == null ? "" : server.optString(key);
    }

    public static String getSubAppId() {
        return sConfig.optString("subAppId");
    }

    private static String getSDKParm(String sdkServerName, String key) {
        JSONObject params = sConfig.optJSONObject("sdkParams");
        // Reads the key under sdkParams, then under the named SDK server. A missing level at
        // either step gives "".
        JSONObject sdk = params == null ? null : params.optJSONObject(sdkServerName);
        return sdk == null ? "" : sdk.optString(key);
    }

    private static Hashtable<String, String> toTable(JSONObject object) {
        Hashtable<String, String> table = new Hashtable<>();
        if (object != null) {
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns non-string values into text, so true becomes "true".
                table.put(key, object.optString(key));
            }
        }
        return table;
    }
}
