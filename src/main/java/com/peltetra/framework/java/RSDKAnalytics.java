/*
 * A singleton facade over analytics plugins. logEvent sends the event to the plugin with the given
 * pluginId. It does nothing when the id is unknown or the plugin isn't an InterfaceAnalytics.
 */
package com.peltetra.framework.java;

import com.peltetra.framework.InterfaceAnalytics;
import com.peltetra.framework.Wrapper;

import java.util.Map;

/**
 * The analytics plugins.
 */
public class RSDKAnalytics extends RSDKPlugins {

    private static RSDKAnalytics sInstance;

    private RSDKAnalytics() {
        // Ties this facade to the analytics slot of RSDK's plugin maps.
        super(Wrapper.PLUGIN_TYPE_ANALYTICS);
    }

    public static synchronized RSDKAnalytics getInstance() {
        if (sInstance == null) {
            sInstance = new RSDKAnalytics();
        }
        return sInstance;
    }

    public void logEvent(String pluginId, String eventName, Map<String, String> params) {
        Object plugin = plugin(pluginId);
        if (plugin instanceof InterfaceAnalytics) {
            ((InterfaceAnalytics) plugin).logEvent(eventName, toTable(params));
        }
    }
}
