package com.peltetra.framework.controller;

/**
 * State shared by the platform and its screens.
 */
public class RSDKStatus {

    /** The host started before init finished: the plugins get onStart once it does. */
    public static boolean isNeedCallStart = false;
    /** The host resumed before init finished: the plugins get onResume once it does. */
    public static boolean isNeedCallResume = false;
    /** The pay chooser is open. */
    public static boolean isPayUIShowing = false;
}
