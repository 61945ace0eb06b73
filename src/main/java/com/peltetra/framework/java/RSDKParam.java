/*
 * An immutable wrapper around one argument for reflective plugin calls. For each candidate method,
 * RSDKPlugins.invoke asks it to convert the value to that method's single parameter type. A null
 * answer means the caller should try the next method.
 */
package com.peltetra.framework.java;

import com.peltetra.Util.JsonUtil;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The argument of a plugin function called by name: a string, an int or a map, handed to the
 * function in the type it declares.
 */
public class RSDKParam {

    private final Object mValue;

    public RSDKParam(String value) {
        mValue = value;
    }

    public RSDKParam(int value) {
        mValue = value;
    }

    public RSDKParam(Map<String, String> value) {
        mValue = value;
    }

    /**
     * The value as the parameter type wants it, or null when it cannot be turned into that type.
     */
    @SuppressWarnings("unchecked")
    Object as(Class<?> type) {
        // An exact match is passed unchanged, e.g. a String for a String parameter. An int value
        // is held boxed, so int parameters go to the parsing branch below.
        if (type.isInstance(mValue)) {
            return mValue;
        }
        if (type == String.class) {
            // A map becomes JSON text, e.g. {a=1} gives {"a":"1"}. Any other value goes through
            // String.valueOf.
            return mValue instanceof Map ? new JSONObject((Map<String, String>) mValue).toString()
                    : String.valueOf(mValue);
        }
        if (type == int.class || type == Integer.class) {
            try {
                // For example, " 42 " parses to 42 after trimming. A map's text doesn't parse and
                // yields null.
                return Integer.parseInt(String.valueOf(mValue).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        // Matches a parameter declared as Hashtable or one of its supertypes such as Map. A string
        // value is parsed as JSON first.
        if (type.isAssignableFrom(Hashtable.class)) {
            try {
                Map<String, String> map = mValue instanceof Map ? (Map<String, String>) mValue
                        : JsonUtil.jsonStringToMap(String.valueOf(mValue));
                return new Hashtable<>(map);
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }
}
