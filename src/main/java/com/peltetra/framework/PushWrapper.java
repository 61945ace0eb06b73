/*
 * Passes a push plugin's code and message straight to the RSDKPush instance's onResult.
 */
package com.peltetra.framework;

import com.peltetra.framework.java.RSDKPush;

/**
 * The push plugins' results, handed to the game.
 */
public class PushWrapper {

    public static void onActionResult(InterfacePush adapter, int code, String msg) {
        RSDKPush.getInstance().onResult(code, msg);
    }
}
