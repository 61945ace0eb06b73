/*
 * Immutable value that DebugLogUtil.logToServer sends as three form fields, each null field as the
 * text "null".
 */
package com.peltetra.Util;

/**
 * One entry of the debug log: the action, its error ("" when it went well) and its data.
 */
public class DebugLog {

    public final String action;
    public final String error;
    public final String payload;

    public DebugLog(String action, String error, String payload) {
        this.action = action;
        this.error = error;
        this.payload = payload;
    }
}
