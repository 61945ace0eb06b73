/*
 * A singleton facade over share plugins. Given a pluginId, the info goes to that InterfaceShare
 * plugin after toTable. Without one, the popup offers the configured share plugins and receives
 * the info as given.
 */
package com.peltetra.framework.java;

import android.app.Activity;

import com.peltetra.framework.InterfaceShare;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.Wrapper;
import com.peltetra.ui.MulSharePopupWindowLayout;

import java.util.Map;

/**
 * The share plugins.
 */
public class RSDKShare extends RSDKPlugins {

    private static RSDKShare sInstance;

    private RSDKShare() {
        super(Wrapper.PLUGIN_TYPE_SHARE);
    }

    public static synchronized RSDKShare getInstance() {
        if (sInstance == null) {
            sInstance = new RSDKShare();
        }
        return sInstance;
    }

    public void share(String pluginId, Map<String, String> shareInfo) {
        Object plugin = plugin(pluginId);
        if (plugin instanceof InterfaceShare) {
            ((InterfaceShare) plugin).share(toTable(shareInfo));
        }
    }

    /**
     * Several share plugins: the user picks one in the share popup.
     */
    public void share(Map<String, String> shareInfo) {
        // The cast needs PluginWrapper's context to be an Activity. The popup gets this type's
        // whole configuration list, including entries whose plugin failed to load.
        MulSharePopupWindowLayout.getInstance().showPopupWindow((Activity) PluginWrapper.getContext(),
                Wrapper.getPluginConf(Wrapper.PLUGIN_TYPE_SHARE), shareInfo);
    }
}
