/*
 * Both methods pass straight through to the RSDKSocial instance: plain results as a code and
 * message, custom function results as a key and message.
 */
package com.peltetra.framework;

import com.peltetra.framework.java.RSDKSocial;

/**
 * The social plugins' results, handed to the game.
 */
public class SocialWrapper {

    public static void onSocialResult(InterfaceSocial adapter, int code, String msg) {
        RSDKSocial.getInstance().onResult(code, msg);
    }

    public static void onCustomFunctionResult(InterfaceSocial adapter, String key, String msg) {
        RSDKSocial.getInstance().onCustomFunctionResult(key, msg);
    }
}
