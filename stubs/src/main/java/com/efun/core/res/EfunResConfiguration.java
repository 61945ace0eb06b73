package com.efun.core.res;

import android.content.Context;

/**
 * Stand-in for the Efun SDK's resource configuration: the context the SDK keeps for its
 * platform windows and dialogs (set by the SDK's start, read by epd's resume).
 */
public class EfunResConfiguration {

    public static Context mContext;
}
