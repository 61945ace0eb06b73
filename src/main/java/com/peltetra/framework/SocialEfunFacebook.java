/*
 * Connects InterfaceSocial to a static social-SDK wrapper class. The constructor stores the
 * Activity and this instance in static fields, then initialises the wrapper with Wrapper's
 * developer info and a login callback that maps success to code 0 and failure to code 1. Friend,
 * profile and invite requests are forwarded to the wrapper. Results passed to the static
 * actionResult reach SocialWrapper. Because this state is static, results are reported against the
 * most recently constructed instance.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public class SocialEfunFacebook implements InterfaceSocial {
    private static Activity mActivity = null;
    private static InterfaceSocial mSocialInterface = null;
    private static boolean mDebug = false;

    public SocialEfunFacebook(Context context) {
		// The Context must be an Activity; any other kind throws ClassCastException at this cast.
		mActivity = (Activity) context;
		mSocialInterface = this;

		configDeveloperInfo(Wrapper.getDeveloperInfo());
	}

    /**
	 * 配置的初始化，登陆结果回调
	 */
    private void configDeveloperInfo(Hashtable<String, String> initConfig) {
		
		ILoginCallback loginCallback = new ILoginCallback() {

			@Override
			public void onFailed(int code, String msg) {
				actionResult(1, msg);
			}

			@Override
			public void onSuccessed(int code, String msg) {
				actionResult(0, msg);
			}
		};
		
		boolean isSuc = FacebookWrapper.initSDK(mActivity, initConfig, loginCallback);
		if (!isSuc) {
			// An initSDK failure is reported as code 1, the same code a login failure uses, so
			// only the message text tells them apart.
			actionResult(1, "initSDK false");
		}
	}


    /**
	 * 结果回调
	 */
	public static void actionResult(int code, String msg) {
		System.out.println("actionResult code="+code+" msg="+msg);
		// mSocialInterface stays null until a constructor has run, so an earlier call passes a
		// null source to SocialWrapper.
		SocialWrapper.onSocialResult(mSocialInterface, code, msg);
	}

	@Override
	public String getPluginVersion() {
		return null;
	}

	@Override
	public String getSDKVersion() {
		return null;
	}

    /**
	 * 判断某方法是否在本插件中存在
	 * 
	 * @param methodName
	 *            方法名
	 * @return 是否存在
	 */
	public boolean isSupportFunction(String methodName) {
		// Matches on name only, across all public methods including inherited ones, so any
		// overload or any Object method name such as toString also returns true.
		Method[] method = SocialEfunFacebook.class.getMethods();
		for (int i = 0; i < method.length; i++) {
			if (method[i].getName().equals(methodName)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 日志开关
	 */
	@Override
	public void setDebugMode(boolean debug) {
		mDebug = debug;
		// The flag is stored statically and mirrored to the wrapper, so it applies to every
		// instance.
		FacebookWrapper.setDebugMode(mDebug);
	}
	
	public void signIn() {
	}
	public void signOut() {
	}
	public void submitScore(String leaderboardId, long score) {
	}
	public void showAchievements() {
	}
	public void showLeaderboard(String leaderboardId) {
	}
	public void unlockAchievement(Hashtable<String, String> achievementInfo) {
	}

	@Override
	public Vector<Map<String, String>> getFriends(Map<String, String> info) {
		return null;
	}

	@Override
	public String inviteFriend(Map<String, String> info) {
		FacebookWrapper.inviteFriends(info);
		// Returns null whatever happens; the outcome of the invite is not part of the return
		// value.
		return null;
	}

	public String getPluginId() {
		return null;
	}

	public void fbGetFriendsInfo(String parms) {
		FacebookWrapper.getFriendsInfo(parms);
	}

	public void fbGetMyInfo(String parms) {
		FacebookWrapper.getMyinfo(parms);
	}

	public void getFriendsInfo(String parms) {
		FacebookWrapper.getFriendsInfo(parms);
	}

	public void getMyInfo(String parms) {
		FacebookWrapper.getMyinfo(parms);
	}


}
