/*
 * Passed to invite; success and failure each carry a message string.
 */
package com.peltetra.framework.controller;

/**
 * Result of inviting friends.
 */
public interface InviteListener {

    void onInviteSuccess(String msg);

    void onInviteFail(String msg);
}
