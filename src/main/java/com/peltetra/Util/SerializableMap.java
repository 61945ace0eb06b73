/*
 * Wraps a HashMap, which is itself Serializable, so the map can be put into an Intent.
 */
package com.peltetra.Util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Carries a string map in an Intent extra.
 */
public class SerializableMap implements Serializable {

    private final HashMap<String, String> map;

    public SerializableMap(Map<String, String> map) {
        // Copies the argument, so later changes to the caller's map do not reach this one.
        this.map = new HashMap<>(map);
    }

    public Map<String, String> getMap() {
        return map;
    }
}
