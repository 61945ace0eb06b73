/*
 * Login result holding the user id, user type, fb user id, prefix, channel user id, third user id,
 * custom data and token. The constructor fills all eight fields, and since only getters follow,
 * the values cannot change after construction.
 */
package com.peltetra.framework.controller.info;

/**
 * 用户信息，包含登录后的userid 及token
 * 
 */

public class UserInfo {
	private String mUserId;
	private String mUserType;
	private String mFbUserId;
	private String mPrefix;
	private String mChannelUserId;
	private String mThirdUserId;
	private String mCustomData;
	private String mToken;

	/**
	 * Arguments are stored by position, so swapping two of these same-typed strings still compiles
	 * but puts each value in the wrong field.
	 */
	public UserInfo(String userid, String usertype, String fbuserid, String prefix, String channeluserid, String thirduserid, String customparam, String token) {
		mUserId = userid;
		mUserType = usertype;
		mFbUserId = fbuserid;
		mPrefix = prefix;
		mChannelUserId = channeluserid;
		mThirdUserId = thirduserid;
		mCustomData = customparam;
		mToken = token;
	}

	public String toString() {
		return "[userId:" + mUserId + ",userType:" + mUserType + ",fbUserId:" + mFbUserId + ",prefix:" + mPrefix + ",channelUserId:" + mChannelUserId + "CustomData:" + mCustomData + "token:"
				+ mToken + "]";
	}

	public String getUserId() {
		return mUserId;
	}

	public String getUserType() {
		return mUserType;
	}

	public String getFbUserId() {
		return mFbUserId;
	}

	public String getPrefix() {
		return mPrefix;
	}

	public String getChannelUserId() {
		return mChannelUserId;
	}

	public String getThirdUserId() {
		return mThirdUserId;
	}

	/**
	 * Holds the constructor's customparam argument under the name custom data.
	 */
	public String getCustomData() {
		return mCustomData;
	}

	public String getToken() {
		return mToken;
	}
}
