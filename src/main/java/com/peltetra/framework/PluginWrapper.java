/*
 * Keeps three pieces of static state: the Context given to init, a Handler on the main Looper, and
 * a list of registered lifecycle callbacks. The host forwards its lifecycle events to the static
 * on* methods, which call every registered callback in registration order. The plugin lookups scan
 * Wrapper's configuration across all plugin types. getContext returns null until init has run.
 */
package com.peltetra.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What every plugin shares: the host Activity, the main thread, the lookup of a plugin's
 * configured id and name by its class, and the host's lifecycle, handed on to each plugin that
 * registered an IActivityCallback.
 */
public class PluginWrapper {

    /**
     * Set by init and read by plugins through getContext; it is null until init runs.
     */
    private static Context sContext;
    /**
     * Created at class load on the main Looper, so posts from any thread run on the main thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so a callback may register, or release may clear the list, while a lifecycle
     * loop is running, without a ConcurrentModificationException. A running loop keeps seeing the
     * list as it was when the loop started.
     */
    private static final List<IActivityCallback> sActivityCallbacks = new CopyOnWriteArrayList<>();

    public static void init(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Always posts, so the runnable never runs before the caller returns.
     */
    public static void runOnMainThread(Runnable runnable) {
        sMainHandler.post(runnable);
    }

    public static void postOnMainThread(Runnable runnable) {
        // Same as runOnMainThread: the runnable is queued even when this is called on the main
        // thread.
        sMainHandler.post(runnable);
    }

    /**
     * The configured pluginId of the plugin class with this simple name, or "" when none is.
     */
    public static String getSupportPluginId(String className) {
        return findPluginConf(className, "pluginId");
    }

    /**
     * The configured pluginName (its SDK server name) of the plugin class with this simple name.
     */
    public static String getSupportPluginName(String className) {
        return findPluginConf(className, "pluginName");
    }

    private static String findPluginConf(String className, String key) {
        // Types are scanned in PLUGIN_TYPES order, user first, and the first class match wins. A
        // class configured under both user and iap therefore gives its user entry.
        for (int type = 0; type < Wrapper.PLUGIN_TYPES.length; type++) {
            for (Map<String, String> conf : Wrapper.getPluginConf(type)) {
                if (conf.get("pluginClassName").equals(className)) {
                    // Gives null, not "", when the matching entry lacks the key.
                    return conf.get(key);
                }
            }
        }
        return "";
    }

    public static void setActivityCallback(IActivityCallback callback) {
        // Duplicates are not checked, so a callback registered twice receives every event twice.
        sActivityCallbacks.add(callback);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each callback runs on the caller's thread, and an exception from one stops the remaining
        // callbacks from being called.
        for (IActivityCallback callback : sActivityCallbacks) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onStart() {
        for (IActivityCallback callback : sActivityCallbacks) {
            callback.onStart();
        }
    }

    public static void onPause() {
        for (IActivityCallback callback : sActivityCallbacks) {
            callback.onPause();
        }
    }

    public static void onResume() {
        for (IActivityCallback callback : sActivityCallbacks) {
            callback.onResume();
        }
    }

    public static void onStop() {
        for (IActivityCallback callback : sActivityCallbacks) {
            callback.onStop();
        }
    }

    public static void onRestart() {
        for (IActivityCallback callback : sActivityCallbacks) {
            callback.onRestart();
        }
    }

    public static void onNewIntent(Intent intent) {
        for (IActivityCallback callback : sActivityCallbacks) {
            callback.onNewIntent(intent);
        }
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        for (IActivityCallback callback : sActivityCallbacks) {
            callback.onWindowFocusChanged(hasFocus);
        }
    }

    public static void onDestroy() {
        for (IActivityCallback callback : sActivityCallbacks) {
            callback.onDestroy();
        }
    }

    /**
     * Forgets the registered callbacks, when the plugin system is released.
     */
    public static void release() {
        // After this the lifecycle methods reach nobody until a plugin registers again; the
        // Context set by init stays.
        sActivityCallbacks.clear();
    }
}
