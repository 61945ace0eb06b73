/*
 * Registered for one call by RSDKPlugins.callStringFunction and dropped after its first answer.
 */
package com.peltetra.framework.java;

/**
 * Receives the answer of a plugin function called by name.
 */
public interface RSDKCustomFunctionListener {

    void onCallBack(String msg);
}
