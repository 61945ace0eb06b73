/*
 * Alias and tag calls take a single string or a list. A push plugin reports outcomes through
 * PushWrapper.onActionResult, which passes them to RSDKPush.
 */
package com.peltetra.framework;

import java.util.ArrayList;

/**
 * A push plugin.
 */
public interface InterfacePush {

    void setDebugMode(boolean debug);

    String getSDKVersion();

    String getPluginVersion();

    String getPluginId();

    void startPush();

    void closePush();

    void setAlias(String alias);

    void delAlias(String alias);

    void setTags(ArrayList<String> tags);

    void delTags(ArrayList<String> tags);
}
