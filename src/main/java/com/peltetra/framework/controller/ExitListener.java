/*
 * Passed to exit(); which method fires tells the game whether it must draw its own exit view.
 */
package com.peltetra.framework.controller;

/**
 * Exit: the game shows its own exit view, or the SDK has exited.
 */
public interface ExitListener {

    void onGameExit();

    void onSdkExit();
}
