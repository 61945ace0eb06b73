package com.efun.core.tools;

import android.content.Context;

/**
 * Stand-in for the Efun SDK's resource lookup: resources are found by type and name through
 * Resources.getIdentifier in the app's own package. A missing resource gives id 0 (and "" for a
 * string).
 */
public class EfunResourceUtil {

    public static int getResourcesIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int findViewIdByName(Context context, String name) {
        return getResourcesIdByName(context, "id", name);
    }

    public static int findLayoutIdByName(Context context, String name) {
        return getResourcesIdByName(context, "layout", name);
    }

    public static int findStringIdByName(Context context, String name) {
        return getResourcesIdByName(context, "string", name);
    }

    public static String findStringByName(Context context, String name) {
        int id = findStringIdByName(context, name);
        return id == 0 ? "" : context.getString(id);
    }

    public static int findDrawableIdByName(Context context, String name) {
        return getResourcesIdByName(context, "drawable", name);
    }

    public static int findColorIdByName(Context context, String name) {
        return getResourcesIdByName(context, "color", name);
    }

    public static int findStyleIdByName(Context context, String name) {
        return getResourcesIdByName(context, "style", name);
    }

    public static int findAnimIdByName(Context context, String name) {
        return getResourcesIdByName(context, "anim", name);
    }
}
