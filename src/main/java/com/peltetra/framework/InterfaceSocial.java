/*
 * getFriends returns one string map per friend. Outcomes go through SocialWrapper.onSocialResult
 * or SocialWrapper.onCustomFunctionResult.
 */
package com.peltetra.framework;

import java.util.Map;
import java.util.Vector;

/**
 * A social plugin.
 */
public interface InterfaceSocial {

    Vector<Map<String, String>> getFriends(Map<String, String> info);

    String inviteFriend(Map<String, String> info);

    void setDebugMode(boolean debug);

    String getSDKVersion();

    String getPluginVersion();

    String getPluginId();

    void showAchievements();
}
