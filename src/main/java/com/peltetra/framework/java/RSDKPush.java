/*
 * A singleton facade that broadcasts push commands. Each method builds a fresh list of all push
 * plugins in configuration order and calls the same InterfacePush method on every one. With no
 * push plugins configured, every call does nothing.
 */
package com.peltetra.framework.java;

import com.peltetra.framework.InterfacePush;
import com.peltetra.framework.Wrapper;

import java.util.ArrayList;

/**
 * The push plugins; each call goes to all of them.
 */
public class RSDKPush extends RSDKPlugins {

    private static RSDKPush sInstance;

    private RSDKPush() {
        // Ties this facade to the push slot of RSDK's plugin maps.
        super(Wrapper.PLUGIN_TYPE_PUSH);
    }

    public static synchronized RSDKPush getInstance() {
        if (sInstance == null) {
            sInstance = new RSDKPush();
        }
        return sInstance;
    }

    /**
     * Builds a new list on each call, casting every plugin of this type to InterfacePush.
     */
    private ArrayList<InterfacePush> pushPlugins() {
        ArrayList<InterfacePush> list = new ArrayList<>();
        for (Object plugin : plugins().values()) {
            list.add((InterfacePush) plugin);
        }
        return list;
    }

    public void startPush() {
        for (InterfacePush plugin : pushPlugins()) {
            plugin.startPush();
        }
    }

    public void closePush() {
        for (InterfacePush plugin : pushPlugins()) {
            plugin.closePush();
        }
    }

    public void setAlias(String alias) {
        for (InterfacePush plugin : pushPlugins()) {
            plugin.setAlias(alias);
        }
    }

    public void delAlias(String alias) {
        for (InterfacePush plugin : pushPlugins()) {
            plugin.delAlias(alias);
        }
    }

    public void setTags(ArrayList<String> tags) {
        for (InterfacePush plugin : pushPlugins()) {
            plugin.setTags(tags);
        }
    }

    public void delTags(ArrayList<String> tags) {
        for (InterfacePush plugin : pushPlugins()) {
            plugin.delTags(tags);
        }
    }
}
