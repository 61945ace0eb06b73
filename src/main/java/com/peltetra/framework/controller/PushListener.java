/*
 * Passed to startPush; reports whether push started, with a message either way.
 */
package com.peltetra.framework.controller;

/**
 * Result of starting push.
 */
public interface PushListener {

    void onPushInitSuccess(String msg);

    void onPushInitFail(String msg);
}
