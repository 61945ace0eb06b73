/*
 * A singleton facade over pay plugins, with two routes. Given a pluginId, the order goes straight
 * to that InterfaceIAP plugin. Without one, the order goes to RSDKIAPActivity.
 * RSDKStatus.isPayUIShowing is raised when the chooser launches and lowered only by resetPayState.
 */
package com.peltetra.framework.java;

import android.content.Context;
import android.content.Intent;

import com.peltetra.Util.SerializableMap;
import com.peltetra.framework.InterfaceIAP;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.Wrapper;
import com.peltetra.framework.controller.RSDKStatus;
import com.peltetra.ui.RSDKIAPActivity;

import java.util.Map;

/**
 * The pay plugins.
 */
public class RSDKIAP extends RSDKPlugins {

    private static RSDKIAP sInstance;

    private RSDKIAP() {
        super(Wrapper.PLUGIN_TYPE_IAP);
    }

    public static synchronized RSDKIAP getInstance() {
        if (sInstance == null) {
            sInstance = new RSDKIAP();
        }
        return sInstance;
    }

    public void payForProduct(String pluginId, Map<String, String> productInfo) {
        Object plugin = plugin(pluginId);
        if (plugin instanceof InterfaceIAP) {
            ((InterfaceIAP) plugin).payForProduct(toTable(productInfo));
        }
    }

    /**
     * Several pay plugins: opens the chooser with the order.
     */
    public void payForProduct(Map<String, String> productInfo) {
        RSDKStatus.isPayUIShowing = true;
        // Relies on PluginWrapper's context, so RSDK.initPluginSystem must already have run.
        Context context = PluginWrapper.getContext();
        Intent intent = new Intent(context, RSDKIAPActivity.class);
        intent.putExtra("orientation", context.getResources().getConfiguration().orientation);
        // toTable drops entries with a null key or value before the map is wrapped in
        // SerializableMap for the Intent.
        intent.putExtra("map", new SerializableMap(toTable(productInfo)));
        context.startActivity(intent);
    }

    public void resetPayState() {
        RSDKStatus.isPayUIShowing = false;
    }
}
