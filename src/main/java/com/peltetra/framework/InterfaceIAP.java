/*
 * Results of payForProduct reach the game through IAPWrapper.onPayResult, which takes the plugin
 * as its adapter argument.
 */
package com.peltetra.framework;

import java.util.Hashtable;

/**
 * A pay plugin.
 */
public interface InterfaceIAP {

    void payForProduct(Hashtable<String, String> productInfo);

    String getOrderId();

    String getPluginId();

    String getPluginVersion();

    String getSDKVersion();

    void setDebugMode(boolean debug);
}
