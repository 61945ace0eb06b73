package com.efun.core.res;

import android.content.Context;

import com.efun.core.tools.EfunResourceUtil;

import java.util.Locale;

/**
 * Stand-in for the Efun SDK's resource configuration: the context the SDK keeps for its
 * platform windows and dialogs (set by the SDK's start, read by epd's resume), and the SDK's
 * language (the "efun_language" setting, else the device's locale).
 */
public class EfunResConfiguration {

    public static Context mContext;

    public static String getSDKLanguage(Context context) {
        String language = EfunResourceUtil.findStringByName(context, "efun_language");
        return language.isEmpty() ? Locale.getDefault().toString() : language;
    }
}
