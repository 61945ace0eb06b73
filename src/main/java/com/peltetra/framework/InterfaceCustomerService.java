/*
 * Each show method takes a string map of details from the caller, and the three getters give the
 * plugin's id and versions.
 */
package com.peltetra.framework;

import java.util.Map;

/**
 * A customer service plugin.
 */
public interface InterfaceCustomerService {

    void showCustomerService(Map<String, String> info);

    void showContactus(Map<String, String> info);

    void showHelp(Map<String, String> info);

    void showFAQ(Map<String, String> info);

    String getPluginId();

    String getPluginVersion();

    String getSDKVersion();
}
