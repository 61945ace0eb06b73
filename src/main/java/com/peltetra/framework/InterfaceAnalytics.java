/*
 * Implementations report their id and versions through the three getters. They log plain events,
 * timed events and errors by id, with an optional string table of parameters.
 */
package com.peltetra.framework;

import java.util.Hashtable;

/**
 * An analytics plugin.
 */
public interface InterfaceAnalytics {

    String getPluginId();

    String getPluginVersion();

    String getSDKVersion();

    void setDebugMode(boolean debug);

    void startSession();

    void stopSession();

    void setSessionContinueMillis(int millis);

    void setCaptureUncaughtException(boolean capture);

    void logError(String errorId, String message);

    void logEvent(String eventId);

    void logTimedEventBegin(String eventId);

    void logTimedEventEnd(String eventId);

    void logEvent(String eventId, Hashtable<String, String> params);
}
