/*
 * Passed to getFriendsInfo; on failure the string carries a message instead of the array.
 */
package com.peltetra.framework.controller;

/**
 * The friend list, as a JSON array.
 */
public interface GetFriendsInfoListener {

    void onGetFriendsInfoSuccess(String msg);

    void onGetFriendsInfoFail(String msg);
}
