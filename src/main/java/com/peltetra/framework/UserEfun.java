/*
 * Implements the login plugin by delegating to the EfunWrapper singleton and its static helpers.
 * The constructor stores itself in the static mAdapter and queues SDK init on the main thread with
 * the developer info from Wrapper. Every outcome, whether from init, login, logout or the Efun
 * extras, goes through actionResult, which posts it to UserWrapper.onActionResult on the main
 * thread.
 */
package com.peltetra.framework;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * Efun 账号插件：登录与 Efun 的扩展功能（绑定手机、广告墙、悬浮窗）都交给 EfunWrapper
 */
public class UserEfun implements InterfaceUser {

	private static final String LOG_TAG = "UserEfun";

	/**
	 * EfunWrapper's static helpers report their results (e.g. the bind state, 1004) through it.
	 */
	public static InterfaceUser mAdapter = null;

	private Context mContext = null;

	public UserEfun(Context context) {
		mContext = context;
		// Set before configDeveloperInfo: the init Runnable hands it to initSDK.
		mAdapter = this;
		configDeveloperInfo(Wrapper.getDeveloperInfo());
	}

	@Override
	public String getPluginId() {
		LogD("getPluginId() invoked!");
		// The id, versions, user id and login state all come from EfunWrapper, not from any field
		// of this class.
		return EfunWrapper.getInstance().getPluginId();
	}

	@Override
	public String getPluginVersion() {
		LogD("getPluginVersion() invoked!");
		return EfunWrapper.getInstance().getPluginVersion();
	}

	@Override
	public String getSDKVersion() {
		LogD("getSDKVersion() invoked!");
		return EfunWrapper.getInstance().getSDKVersion();
	}

	@Override
	public String getUserID() {
		LogD("getUserID() invoked!");
		return EfunWrapper.getInstance().getUserID();
	}

	@Override
	public boolean isLogined() {
		LogD("isLogined() invoked!");
		return EfunWrapper.getInstance().isLogined();
	}

	@Override
	public boolean isSupportFunction(String methodName) {
		LogD("isSupportFunction(" + methodName + ") invoked!");
		// getMethods lists public methods, inherited ones included, so any public name here, such
		// as logout or showToolBar, counts as supported.
		Method[] methods = UserEfun.class.getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(methodName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 调用 Efun 登录，成功后向 RSDK 服务器换取账号
	 */
	@Override
	public void login() {
		LogD("login() invoked!");
		EfunWrapper.getInstance().userLogin(new ILoginCallback() {

			@Override
			public void onFailed(int code, String msg) {
				// Login passes EfunWrapper's own code and message through unchanged, unlike init,
				// which maps every outcome to 0 or 1.
				actionResult(code, msg);
			}

			@Override
			public void onSuccessed(int code, String msg) {
				actionResult(code, msg);
			}
		});
	}

	@Override
	public String getLoginUserType() {
		return EfunWrapper.getInstance().getLoginUserType();
	}

	@Override
	public String getUserIDPrefix() {
		return EfunWrapper.getInstance().getUserIDPrefix();
	}

	@Override
	public String getUserIDWithPrefix() {
		return EfunWrapper.getInstance().getUserIDWithPrefix();
	}

	@Override
	public void setGameUserInfo(GameUserInfo userInfo) {
		LogD("setGameUserInfo() invoked");
	}

	@Override
	public void setDebugMode(boolean debug) {
		LogD("setDebugMode(" + debug + ") invoked! it is not used.");
	}

	/**
	 * 账号登出
	 */
	public void logout() {
		LogD("logout() invoked!");
		EfunWrapper.setLogined(false);
		// Clears EfunWrapper's logged-in flag, then queues code 7 with the logout message.
		actionResult(7, "登出成功");
	}

	/**
	 * 查询是否绑定手机，结果以 1004 回调："1" 已绑定，"0" 未绑定
	 */
	public void bindAccountStatus() {
		EfunWrapper.bindAccountStatus();
	}

	/**
	 * 打开绑定手机页面，关闭时提示
	 */
	public void showBindAccountView() {
		EfunWrapper.showBindAccountView();
	}

	/**
	 * 打开 Efun 广告墙
	 */
	public void efunAdsWall() {
		EfunWrapper.efunAdsWall();
	}

	/**
	 * 显示 Efun 悬浮窗，角色信息取自最近一次统计上报
	 */
	public void showToolBar(int place) {
		LogD("showToolBar(" + place + ") invoked!");
		// The static EfunWrapper.showToolBar runs before the instance call that passes the role
		// values.
		EfunWrapper.showToolBar();
		EfunWrapper.getInstance().showEfunToolBar("", AnalyticsEfun.Server_Id, AnalyticsEfun.Role_Id,
				AnalyticsEfun.Role_Name, AnalyticsEfun.Role_Level, "");
	}

	/**
	 * 隐藏（销毁）Efun 悬浮窗
	 */
	public void hideToolBar() {
		LogD("hideToolBar() invoked!");
		// Closes through the static helper first, then through the instance.
		EfunWrapper.closeToolBar();
		EfunWrapper.getInstance().hideEfunToolBar();
	}

	private void configDeveloperInfo(final Hashtable<String, String> cpInfo) {
		LogD("configDeveloperInfo(" + cpInfo.toString() + ")invoked!");
		// Posted rather than run now, so initSDK runs after the constructor has returned, and
		// always on the main thread.
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				ILoginCallback listener = new ILoginCallback() {

					@Override
					public void onFailed(int code, String msg) {
						// Init failure is reported as code 1 and success as code 0, whatever code
						// EfunWrapper gives.
						actionResult(1, msg);
					}

					@Override
					public void onSuccessed(int code, String msg) {
						actionResult(0, msg);
					}
				};
				boolean isSuc = EfunWrapper.getInstance().initSDK(mContext, LOG_TAG, cpInfo, mAdapter, listener);
				if (!isSuc) {
					// A false return from initSDK gets the same code as onFailed, so the game sees
					// one failure code for both paths.
					actionResult(1, "initSDK false");
				}
			}
		});
	}

	/**
	 * Results reach UserWrapper on the main thread, after the caller returns.
	 */
	public void actionResult(final int code, final String msg) {
		LogD("actionResult( " + code + ", " + msg + ") invoked!");
		// The Handler runs posts in order, so results queued one after another reach UserWrapper
		// in that order.
		PluginWrapper.postOnMainThread(new Runnable() {

			@Override
			public void run() {
				UserWrapper.onActionResult(mAdapter, code, msg);
			}
		});
	}

	/**
	 * Writes each call trace to the Android debug log under the tag UserEfun.
	 */
	protected void LogD(String msg) {
		Log.d(LOG_TAG, msg);
	}
}
