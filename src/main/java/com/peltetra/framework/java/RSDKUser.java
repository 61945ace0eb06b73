/*
 * A singleton facade over login plugins. Given a pluginId, login goes straight to that
 * InterfaceUser plugin. Without one, a main-thread dialog lists the loaded plugins that aren't
 * customer-service plugins. The pick becomes RSDKPlatform's current login plugin and logs in. All
 * results, including the dialog's cancel, reach the listener through onResult.
 */
package com.peltetra.framework.java;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.peltetra.framework.GameUserInfo;
import com.peltetra.framework.InterfaceUser;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.Wrapper;
import com.peltetra.framework.controller.impl.RSDKPlatform;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The login plugins.
 */
public class RSDKUser extends RSDKPlugins {

    private static RSDKUser sInstance;

    private RSDKUser() {
        super(Wrapper.PLUGIN_TYPE_USER);
    }

    public static synchronized RSDKUser getInstance() {
        if (sInstance == null) {
            sInstance = new RSDKUser();
        }
        return sInstance;
    }

    public void login(String pluginId, String arg1, String arg2) {
        Object plugin = plugin(pluginId);
        if (plugin instanceof InterfaceUser) {
            ((InterfaceUser) plugin).login();
        }
    }

    /**
     * Several login plugins: the user picks one by its showName; it becomes the current login
     * plugin and logs in. Leaving the list cancels the login (code 6).
     */
    public void login(String arg1, String arg2) {
        final List<Map<String, String>> choices = new ArrayList<>();
        // Follows configuration order and skips entries whose plugin didn't load, keeping names
        // and choices index-aligned for the click handler.
        for (Map<String, String> conf : Wrapper.getPluginConf(Wrapper.PLUGIN_TYPE_USER)) {
            String pluginId = conf.get("pluginId");
            // A plugin that answers true for "isCustomerServicePlugin" is kept off the login list.
            if (plugins().containsKey(pluginId) && !isFunctionSupported(pluginId, "isCustomerServicePlugin")) {
                choices.add(conf);
            }
        }
        final String[] names = new String[choices.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = choices.get(i).get("showName");
        }
        // AlertDialog must be built on a looper thread, and its context must be an Activity for
        // the dialog to show.
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(PluginWrapper.getContext())
                        .setItems(names, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String pluginId = choices.get(which).get("pluginId");
                                // Set before login, so the chosen id is already current when the
                                // plugin reports back.
                                RSDKPlatform.getInstance().setCurrentLoginPluginId(pluginId);
                                login(pluginId, "", "");
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // A back press or outside tap goes through onResult like plugin
                                // results, so it is queued if no listener is set yet.
                                onResult(6, "cancel");
                            }
                        })
                        .show();
            }
        });
    }

    public boolean isFunctionSupported(String pluginId, String functionName) {
        Object plugin = plugins().get(pluginId);
        // Returns false for unknown ids or non-InterfaceUser plugins, without logging, unlike
        // plugin().
        return plugin instanceof InterfaceUser && ((InterfaceUser) plugin).isSupportFunction(functionName);
    }

    /**
     * Static and reaches the singleton itself. It takes the framework's GameUserInfo and ignores
     * an unknown id silently.
     */
    public static void setGameUserInfo(String pluginId, GameUserInfo info) {
        Object plugin = getInstance().plugins().get(pluginId);
        if (plugin instanceof InterfaceUser) {
            ((InterfaceUser) plugin).setGameUserInfo(info);
        }
    }
}
