package com.peltetra.framework.controller;

/**
 * Result of a share.
 */
public interface ShareListener {

    void onShareSuccess(String msg);

    void onShareFail(String msg);
}
