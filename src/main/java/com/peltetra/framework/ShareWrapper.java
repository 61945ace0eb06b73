/*
 * Passes a share plugin's code and message straight to the RSDKShare instance's onResult.
 */
package com.peltetra.framework;

import com.peltetra.framework.java.RSDKShare;

/**
 * The share plugins' results, handed to the game.
 */
public class ShareWrapper {

    public static void onShareResult(InterfaceShare adapter, int code, String msg) {
        RSDKShare.getInstance().onResult(code, msg);
    }
}
