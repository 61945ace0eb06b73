/*
 * Passed to getMyInfo; on failure the string carries a message instead of the profile.
 */
package com.peltetra.framework.controller;

/**
 * The player's own social profile, as a JSON object.
 */
public interface GetMyInfoListener {

    void onGetMyInfoSuccess(String msg);

    void onGetMyInfoFail(String msg);
}
