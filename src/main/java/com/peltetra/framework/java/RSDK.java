/*
 * A singleton registry that turns the bundled JSON configuration into live plugin objects.
 * initPluginSystem readies PluginWrapper and PTNetworkUtil and hands the parsed JSON to Wrapper.
 * It then builds every configured plugin reflectively and files it under its type and pluginId.
 * The facades in this package read those maps through getPlugins. After release empties them,
 * initPluginSystem must run again before any plugin is used.
 */
package com.peltetra.framework.java;

import android.content.Context;

import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.Wrapper;
import com.welrano.utils.PTLog;
import com.welrano.utils.PTNetworkUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The plugin system: loads assets/rsdk_config.json, builds each configured plugin as
 * com.peltetra.framework.&lt;pluginClassName&gt;(Context) with the host Activity, and keeps the
 * plugins by type and configured pluginId.
 */
public class RSDK {

    private static final String CONFIG_FILE = "rsdk_config.json";
    private static final String PLUGIN_PACKAGE = "com.peltetra.framework.";
    private static RSDK sInstance;

    /**
     * One map per plugin type, indexed by type number. All maps are created in the constructor, so
     * getPlugins never hits a missing slot.
     */
    private final List<LinkedHashMap<String, Object>> mPlugins = new ArrayList<>();

    private RSDK() {
        for (int type = 0; type < Wrapper.PLUGIN_TYPES.length; type++) {
            mPlugins.add(new LinkedHashMap<String, Object>());
        }
    }

    public static synchronized RSDK getInstance() {
        if (sInstance == null) {
            sInstance = new RSDK();
        }
        return sInstance;
    }

    public void initPluginSystem(Context context, String appKey, String appSecret, String privateKey, String extra) {
        PluginWrapper.init(context);
        PTNetworkUtil.init(context);
        try {
            // A missing asset or bad JSON ends initialisation here, leaving the maps as they were
            // (empty on the first run).
            Wrapper.init(new JSONObject(readAsset(context, CONFIG_FILE)));
        } catch (IOException | JSONException e) {
            PTLog.t("RSDK").e("cannot read " + CONFIG_FILE, e);
            return;
        }
        for (int type = 0; type < Wrapper.PLUGIN_TYPES.length; type++) {
            // Cleared first, so a repeated init replaces the plugins instead of mixing old and new
            // ones.
            mPlugins.get(type).clear();
            for (Map<String, String> conf : Wrapper.getPluginConf(type)) {
                String className = conf.get("pluginClassName");
                try {
                    // For example, pluginClassName UserDemo loads com.peltetra.framework.UserDemo.
                    // The class needs a public constructor taking a Context.
                    Object plugin = Class.forName(PLUGIN_PACKAGE + className)
                            .getConstructor(Context.class).newInstance(context);
                    // A duplicate pluginId within a type replaces the earlier plugin but keeps its
                    // first position in the order.
                    mPlugins.get(type).put(conf.get("pluginId"), plugin);
                } catch (ReflectiveOperationException e) {
                    PTLog.t("RSDK").e("cannot build plugin " + className, e);
                }
            }
        }
    }

    /**
     * Forgets the plugins and their lifecycle callbacks.
     */
    public void release() {
        for (Map<String, Object> plugins : mPlugins) {
            plugins.clear();
        }
        PluginWrapper.release();
    }

    public static String getSubAppId() {
        return Wrapper.getSubAppId();
    }

    /**
     * The plugins of a type (Wrapper.PLUGIN_TYPE_*) by pluginId, in configuration order.
     */
    LinkedHashMap<String, Object> getPlugins(int type) {
        return mPlugins.get(type);
    }

    private static String readAsset(Context context, String name) throws IOException {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream and, with a non-empty buffer, never 0, so
            // the loop stops only at the end.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
