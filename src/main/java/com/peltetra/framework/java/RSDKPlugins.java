/*
 * The base of the per-type singleton facades. Each facade looks up its plugins in RSDK by type
 * number on every call, so it always sees the maps from the latest initPluginSystem. Plugin
 * results come in through onResult and go out to the RSDKListener, queued until one is set.
 * Answers to functions called by name come in through onCustomFunctionResult and go to a one-shot
 * listener, keyed by plugin id plus function name. invoke runs these name-based calls by matching
 * a public method on name and argument count, with RSDKParam converting the argument.
 */
package com.peltetra.framework.java;

import com.peltetra.framework.PluginWrapper;
import com.welrano.utils.PTLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What every plugin facade does the same way: the plugins of its type from RSDK, their results
 * handed to the listener (kept until a listener is set, as a plugin may report from its
 * constructor), and functions called on a plugin by name.
 */
abstract class RSDKPlugins {

    private final int mType;
    private RSDKListener mListener;
    /**
     * Each entry is {Integer code, String msg}; guarded by this object's lock, like mListener.
     */
    private final List<Object[]> mPendingResults = new ArrayList<>();
    /**
     * For example, plugin id "pay1" and function "getToken" give the key "pay1getToken". A second
     * call made before the answer arrives replaces the first listener.
     */
    private final Map<String, RSDKCustomFunctionListener> mFunctionListeners = new HashMap<>();

    RSDKPlugins(int type) {
        mType = type;
    }

    LinkedHashMap<String, Object> plugins() {
        return RSDK.getInstance().getPlugins(mType);
    }

    /**
     * Returns null for an unknown id after logging it; callers treat null as "do nothing".
     */
    Object plugin(String pluginId) {
        Object plugin = plugins().get(pluginId);
        if (plugin == null) {
            PTLog.t("RSDK").e("no plugin " + pluginId + " of type " + mType);
        }
        return plugin;
    }

    /**
     * The results kept so far are posted to the main thread, as the plugins post theirs, so they
     * never arrive before the caller (RSDKPlatform.init) returns.
     */
    public synchronized void setListener(final RSDKListener listener) {
        mListener = listener;
        // Posting keeps the queued results in arrival order on later main-thread turns.
        for (final Object[] result : mPendingResults) {
            PluginWrapper.postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onCallBack((Integer) result[0], (String) result[1]);
                }
            });
        }
        // Cleared under the lock, so a result arriving at the same time goes straight to the new
        // listener instead.
        mPendingResults.clear();
    }

    /**
     * Hands a plugin's result to the listener.
     */
    public synchronized void onResult(int code, String msg) {
        // After setListener, results go to the listener synchronously on the reporting thread.
        if (mListener == null) {
            mPendingResults.add(new Object[]{code, msg});
        } else {
            mListener.onCallBack(code, msg);
        }
    }

    /**
     * Hands the answer of a function called with a listener to that listener; the key is the
     * plugin's own id followed by the function's name.
     */
    public void onCustomFunctionResult(String key, String msg) {
        RSDKCustomFunctionListener listener;
        synchronized (this) {
            // Removing the entry means each listener hears at most one answer. A key with nothing
            // registered is ignored.
            listener = mFunctionListeners.remove(key);
        }
        if (listener != null) {
            // Runs after the lock is released, so other threads aren't held up while the listener
            // works.
            listener.onCallBack(msg);
        }
    }

    public ArrayList<String> getPluginId() {
        // Returns a copy in configuration order; changing it doesn't change the plugin map.
        return new ArrayList<>(plugins().keySet());
    }

    public String callStringFunction(String pluginId, String functionName) {
        return callStringFunction(pluginId, functionName, (RSDKParam) null);
    }

    public String callStringFunction(String pluginId, String functionName, RSDKParam param) {
        Object result = invoke(pluginId, functionName, param);
        // A missing plugin, a missing function and a failed call all give "". Other results become
        // text, e.g. 5 becomes "5".
        return result == null ? "" : String.valueOf(result);
    }

    public void callStringFunction(String pluginId, String functionName, RSDKCustomFunctionListener listener) {
        callStringFunction(pluginId, functionName, listener, null);
    }

    public void callStringFunction(String pluginId, String functionName, RSDKCustomFunctionListener listener,
                                   RSDKParam param) {
        Object plugin = plugin(pluginId);
        if (plugin == null) {
            return;
        }
        // The key uses whatever the plugin's getPluginId returns, which need not equal the
        // configured pluginId. The plugin must report its answer under that same key.
        Method getPluginId = find(plugin, "getPluginId");
        synchronized (this) {
            // Registered before invoking, so an answer delivered during the call still finds its
            // listener.
            mFunctionListeners.put(call(plugin, getPluginId) + functionName, listener);
        }
        // The direct return value is discarded; the answer is expected through
        // onCustomFunctionResult.
        invoke(pluginId, functionName, param);
    }

    public void callFunction(String pluginId, String functionName) {
        invoke(pluginId, functionName, null);
    }

    public void callFunction(String pluginId, String functionName, RSDKParam param) {
        invoke(pluginId, functionName, param);
    }

    /**
     * Calls the plugin's public function of that name: without arguments when there is no
     * parameter, else the one whose parameter the value can be given as.
     */
    Object invoke(String pluginId, String functionName, RSDKParam param) {
        Object plugin = plugin(pluginId);
        if (plugin == null) {
            return null;
        }
        // getMethods includes inherited public methods in no fixed order, so among overloads the
        // first one that accepts the value wins.
        for (Method method : plugin.getClass().getMethods()) {
            if (!method.getName().equals(functionName)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            // With no param, only zero-argument methods qualify; with a param, only one-argument
            // methods do.
            if (param == null && types.length == 0) {
                return call(plugin, method);
            }
            if (param != null && types.length == 1) {
                Object argument = param.as(types[0]);
                // null means this overload's parameter type can't take the value, so the search
                // continues.
                if (argument != null) {
                    return call(plugin, method, argument);
                }
            }
        }
        PTLog.t("RSDK").e("plugin " + pluginId + " has no function " + functionName);
        return null;
    }

    private static Method find(Object plugin, String name, Class<?>... types) {
        try {
            return plugin.getClass().getMethod(name, types);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * Exceptions thrown inside the plugin arrive as InvocationTargetException, a
     * ReflectiveOperationException, so they are logged here and turned into null.
     */
    private static Object call(Object plugin, Method method, Object... arguments) {
        try {
            return method == null ? null : method.invoke(plugin, arguments);
        } catch (ReflectiveOperationException e) {
            PTLog.t("RSDK").e("calling " + method.getName() + " failed", e);
            return null;
        }
    }

    /**
     * The plugins take a Hashtable, which holds no null values: those keys are left out.
     */
    static Hashtable<String, String> toTable(Map<String, String> map) {
        Hashtable<String, String> table = new Hashtable<>();
        // For example, {a=1, b=null} yields {a=1}.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                table.put(entry.getKey(), entry.getValue());
            }
        }
        return table;
    }
}
