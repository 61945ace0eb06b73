/*
 * Receives bindAccount's outcome: success or failure with a message, or a cancellation with none.
 */
package com.peltetra.framework.controller;

/**
 * Result of binding the account.
 */
public interface BindAccountListener {

    void onBindSuccess(String msg);

    void onBindFail(String msg);

    void onBindcancel();
}
