/*
 * A singleton facade over social plugins. inviteFriend and callFunction can each target an
 * explicit pluginId or fall back to the first plugin in configuration order.
 */
package com.peltetra.framework.java;

import com.peltetra.framework.InterfaceSocial;
import com.peltetra.framework.Wrapper;

import java.util.Map;

/**
 * The social plugins. The calls without a pluginId go to the first one.
 */
public class RSDKSocial extends RSDKPlugins {

    private static RSDKSocial sInstance;

    private RSDKSocial() {
        super(Wrapper.PLUGIN_TYPE_SOCIAL);
    }

    public static synchronized RSDKSocial getInstance() {
        if (sInstance == null) {
            sInstance = new RSDKSocial();
        }
        return sInstance;
    }

    public void inviteFriend(Map<String, String> info) {
        inviteFriend(firstPluginId(), info);
    }

    /**
     * Unlike the other facades, this passes the info map to the plugin as given, without toTable.
     */
    public void inviteFriend(String pluginId, Map<String, String> info) {
        Object plugin = plugin(pluginId);
        if (plugin instanceof InterfaceSocial) {
            ((InterfaceSocial) plugin).inviteFriend(info);
        }
    }

    public void callFunction(String functionName, RSDKParam param) {
        callFunction(firstPluginId(), functionName, param);
    }

    private String firstPluginId() {
        // With no plugins the id is "", which plugin() logs as missing, so the call does nothing.
        return plugins().isEmpty() ? "" : plugins().keySet().iterator().next();
    }
}
