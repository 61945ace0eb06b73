/*
 * Bridges the game's plugin framework to the Efun SDK. initSDK stores the activity, the plugin
 * identity and the cpInfo settings, registers lifecycle forwarding, starts the SDK on the main
 * thread and then opens the announcement page. userLogin runs the Efun login flow, copies the
 * returned user fields into the r_ fields and hands them to getAccessToken, which exchanges them
 * with the game server and records the uid, prefix and user type. The static helpers for binding,
 * web pages and the player id read the static mActivity and r_pid, so initSDK, and for binding
 * userLogin, must run before them.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.efun.platform.login.comm.bean.LoginParameters;
import com.efun.platform.login.comm.callback.OnEfunLoginListener;
import com.efun.sdk.callback.EfunBindCallback;
import com.efun.sdk.callback.EfunWebviewCallback;
import com.efun.sdk.entrance.EfunSDK;
import com.efun.sdk.entrance.constant.EfunLanguageEnum;
import com.efun.sdk.entrance.entity.EfunBindEntity;
import com.efun.sdk.entrance.entity.EfunLoginEntity;
import com.efun.sdk.entrance.entity.EfunPlatformEntity;
import com.efun.sdk.entrance.entity.EfunWebPageEntity;
import com.peltetra.Util.SdkHttpListener;

import java.util.Arrays;
import java.util.Hashtable;

/**
 * Efun SDK 的封装
 */
public class EfunWrapper {

	/**
	 * Created lazily by getInstance and then reused, so all callers share the login and init state
	 * below.
	 */
	private static EfunWrapper mInstance = null;
	private final String SDK_VERSION = "2.0";
	/**
	 * Built from SDK_VERSION, so it reads "4.11.1_2.0" and follows any change to SDK_VERSION.
	 */
	private final String PLUGIN_VERSION = "4.11.1_" + SDK_VERSION;

	private static final String LOG_TAG = "EfunWrapper";
	/**
	 * Static because the static bind and web page helpers pass it to EfunSDK; it stays null until
	 * initSDK casts the context into it.
	 */
	private static Activity mActivity = null;

	private String mPluginId;
	private String mPluginName;
	private String mClassName;
	// 调试开关
	private boolean mDebug = false;
	private Context mContext = null;
	/**
	 * Once true, later initSDK calls only store an adapter and return, so EfunSDK.initial runs at
	 * most once per instance.
	 */
	private boolean isInited = false;
	/**
	 * Stays empty until getAccessToken receives a parsable server response, so getUserID returns
	 * "" before that.
	 */
	private String sUid = "";
	/**
	 * Written by getAccessToken on each server result and by setLogined, so it reflects the last
	 * outcome from either.
	 */
	public static boolean isLogined = false;
	public static String[] levels;
	private static String gameName;
	/**
	 * Holds the Efun user id from the last successful login; static so bindAccountStatus and
	 * getEfunPid can read it without an instance.
	 */
	private static String r_pid = "";// 玩家的唯一uid
	private static String preLevelAnalytic;// 等级数量统计的前缀
	private String userIDPrefix = "";
	private String userType = "";

	// 账号切换回调
	private static ILoginCallback mAccontSwitchListener = null;
	/**
	 * Set to true by the onFinish callbacks in efunAnnounce and efunAdsWall; nothing in this class
	 * sets them back to false.
	 */
	public static boolean isEfunAnnounceClosed;
	public static boolean isEfunAdsWallClosed;

	/**
	 * A plain flag; changing it does not show or hide the Efun platform view.
	 */
	private static boolean mIsToolBar = false;

	// 接口回调
	private InterfaceUser mUserAdapter = null;
	private InterfaceIAP mIAPAdapter = null;

	/**
	 * These fields go to UserWrapper.getAccessTokenInfo in a fixed order; the ones login does not
	 * fill keep their defaults, such as r_userType "1".
	 */
	private String r_sdkserver_name = "";
	private String r_token = "";
	private String r_refresh_token = "";
	private String r_nickname = "";
	private String r_userType = "1";
	private String r_customData = "";
	private String r_login_time = "";
	private String r_sign = "";
	private String r_platform_sdk_data = "";
	private String r_ext1 = "";
	private String r_ext2 = "";
	private String r_ext3 = "";

	public EfunWrapper() {

	}

	public static EfunWrapper getInstance() {
		if (mInstance == null) {
			mInstance = new EfunWrapper();
		}

		return mInstance;
	}

	public boolean initSDK(Context activity, String className,
			Hashtable<String, String> cpInfo, Object adapter,
			ILoginCallback listener) {
		// The adapter is stored before the isInited check, so a second call with an InterfaceIAP
		// adapter still registers it and then returns true.
		if (adapter instanceof InterfaceUser) {
			mUserAdapter = (InterfaceUser) adapter;
		} else if (adapter instanceof InterfaceIAP) {
			mIAPAdapter = (InterfaceIAP) adapter;
		}
		if (isInited) {
			return isInited;
		}

		// The context passed in must be an Activity, or this cast throws.
		mActivity = (Activity) activity;

		isInited = true;

		mContext = activity;
		mClassName = className;
		mPluginId = PluginWrapper.getSupportPluginId(mClassName);
		mPluginName = PluginWrapper.getSupportPluginName(mClassName);
		r_sdkserver_name = mPluginName;
		// 等级打点统计标识字符串的前缀 eg：upgradeRole_l1，的前缀是upgradeRole_l
		preLevelAnalytic = cpInfo.get("preLevelsAnalytic");
		LogD("efun 等级打点统计标识字符串的前缀 eg：upgradeRole_l1，的前缀是upgradeRole_l preLevelAnalytic："
				+ preLevelAnalytic);

		gameName = cpInfo.get("gameName");

		// 打点统计所需要统计的等级，以逗号隔开
		levels = cpInfo.get("efun_analytics_levels").split(",");
		LogD("efun 等级统计所需要统计的等级，以逗号隔开 efun_analytics_levels：" + Arrays.toString(levels));
		setActivityCallback();

		// EfunSDK.initial is only posted here, so the code below runs without waiting for it.
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Log.d("LAG", "init efunSDK invoke!");
				EfunSDK.getInstance().initial(mActivity);
			}
		});

		Log.d("LAG", "init successed!");
		// Success is reported at once, possibly before the posted EfunSDK.initial has run.
		listener.onSuccessed(0, "INIT_SUCCESS");
		// The announcement page opens at every first initialization; its closing sets
		// isEfunAnnounceClosed.
		efunAnnounce();
		return isInited;
	}

	/**
	 * 登录接口
	 * 
	 * @param listener
	 */
	public void userLogin(final ILoginCallback listener) {
		PluginWrapper.runOnMainThread(new Runnable() {
			public void run() {
				EfunLoginEntity loginEntity = new EfunLoginEntity(
						new OnEfunLoginListener() {
							@Override
							public void onFinishLoginProcess(
									LoginParameters param) {
								// 登录成功的时候会进来
								if ("1000".equals(param.getCode())
										|| "1006".equals(param.getCode())) {
									
									LogD("login params");
									LogD(param.getUserId() + "=="
											+ param.getTimestamp() + "=="
											+ param.getFbId() + "=="
											+ param.getUserIconUrl());

									// On code 1000 or 1006 the Efun user id, sign, timestamp,
									// Facebook id and icon URL are kept in the r_ fields, and
									// getAccessToken sends them on to the game server.
									r_pid = param.getUserId() + "";
									r_token = param.getSign();
									r_ext1 = param.getTimestamp() + "";
									r_ext2 = param.getFbId();
									r_ext3 = param.getUserIconUrl();
									getAccessToken(listener);
								} else if ("1101".equals(param.getCode())) {// 取消登录操作
									// Cancel reports failure code 6; codes other than 1000, 1006
									// and 1101 produce no callback at all.
									listener.onFailed(6, "login cancel");
								}
							}
						});
				// Auto login is turned off, so the SDK login screen is shown each time userLogin
				// runs.
				loginEntity.setAutoLogin(false);
				// 设置游戏语言
				Configuration cf = mContext.getResources().getConfiguration();
				String lang = cf.locale.getLanguage();
				LogD("local language is: " + lang);
				// Only the language code decides: "zh" selects zh_CH, and any other code such as
				// "fr" or "ja" falls back to en_US.
				switch (lang) {
				case "zh":
					EfunSDK.getInstance().efunSetLanguage(mActivity,
							EfunLanguageEnum.zh_CH);
					break;
				default:
					EfunSDK.getInstance().efunSetLanguage(mActivity,
							EfunLanguageEnum.en_US);
				}

				EfunSDK.getInstance().efunLogin(mActivity, loginEntity);
			}
		});

	}
	
	/**
	 * 获取userToken
	 * 
	 * @param listener
	 */

	public void getAccessToken(final ILoginCallback listener) {

		// Packs the r_ fields into the request parameters; the keys are logged but not the values.
		Hashtable<String, String> accessTokenInfo = UserWrapper
				.getAccessTokenInfo(r_sdkserver_name, r_token,
						r_refresh_token, r_pid, r_nickname, r_userType,
						r_customData, r_login_time, r_sign,
						r_platform_sdk_data, r_ext1, r_ext2, r_ext3);
		LogD("getAccessTokenParams:" + accessTokenInfo.keySet().toString());
		UserWrapper.getAccessToken(mContext, accessTokenInfo,
				new SdkHttpListener() {

					@Override
					public void onResponse(String response) {
						LogD("getAccessToken response:" + response);
						LoginCallbackDataInfo loginDataInfo = UserWrapper
								.handlerLoginDataFromServer(response);

						// A null result means UserWrapper could not turn the response into login
						// data, which is reported like a network error with code 5.
						if (loginDataInfo != null) {
							isLogined = true;
							userIDPrefix = loginDataInfo.pid_prefix;
							userType = loginDataInfo.user_type;
							sUid = loginDataInfo.pid;
							// Code 2 signals a completed login; the prefix, user type and uid
							// stored above are what the getters return afterwards.
							listener.onSuccessed(2,
									loginDataInfo.toString());
						} else {
							isLogined = false;
							listener.onFailed(5,
											"getAccessToken error");
						}
					}

					@Override
					public void onError() {
						// Network failure clears isLogined even if an earlier login had succeeded.
						isLogined = false;
						listener.onFailed(5,
										"getAccessToken onError");
					}

				});

	}

	/**
	 * 显示efun自带悬浮窗，并设置角色信息
	 * 
	 * @param Server_Id
	 * @param Role_Id
	 * @param Role_Name
	 * @param Role_Level
	 */
	public void showEfunToolBar(final String pid, final String Server_Id,
			final String Role_Id, final String Role_Name,
			final String Role_Level, final String remark) {
		PluginWrapper.runOnMainThread(new Runnable() {
			public void run() {
				LogD("showEfunToolBar invoked!");
				// The entity takes r_pid from the last login, not the pid argument, together with
				// the role data passed in.
				EfunPlatformEntity efunPlatformEntity = new EfunPlatformEntity(
						r_pid, Server_Id, Role_Id, Role_Name, Role_Level,
						remark);
				EfunSDK.getInstance()
						.efunShowPlatform(mActivity, efunPlatformEntity);
			}
		});

	}

	public void hideEfunToolBar() {
		LogD("hideEfunToolBar invoked!");
		// Called directly on the caller's thread, unlike showEfunToolBar, which posts to the main
		// thread.
		EfunSDK.getInstance().efunDestoryPlatform(mActivity);
	}

	/**
	 * 获取插件版本号
	 */
	public String getPluginVersion() {
		return PLUGIN_VERSION;
	}

	/**
	 * 获取当前打包的SDK版本号
	 */
	public String getSDKVersion() {
		return SDK_VERSION;
	}

	/**
	 * 返回插件ID
	 * 
	 * @return
	 */
	public String getPluginId() {
		return mPluginId;
	}

	public String getUserID() {
		return sUid;
	}

	/**
	 * 获取插件的名字
	 * 
	 * @return
	 */
	public String getPluginName() {
		return mPluginName;
	}

	/**
	 * 是否已登录
	 * 
	 * @return
	 */
	public boolean isLogined() {

		return isLogined;
	}

	/**
	 * 是否初始化了
	 * 
	 * @return
	 */
	public boolean isInited() {
		return isInited;
	}

	public String getUserIDWithPrefix() {
		LogD("getUserIDWithPrefix() invoked! return: " + getUserIDPrefix() + getUserID());
		// With prefix "ef_" and uid "123" this returns "ef_123"; before login both parts are empty
		// and it returns "".
		return getUserIDPrefix() + getUserID();
	}

	public String getUserIDPrefix() {
		LogD("getUserIDPrefix() invoked! return: " + userIDPrefix);
		return userIDPrefix;
	}

	public String getLoginUserType() {
		LogD("getLoginUserType() invoked! return: " + userType);
		return userType;
	}

	// EF_PLUGIN_CALLBACK
	protected void setActivityCallback() {
		// Forwards the host activity's lifecycle events and activity results to EfunSDK using the
		// stored mActivity; focus, back, new intent, configuration and save state events are
		// ignored.
		PluginWrapper.setActivityCallback(new IActivityCallback() {
			@Override
			public void onWindowFocusChanged(boolean hasFocus) {

			}

			@Override
			public void onStop() {
				LogD("onStop");
				EfunSDK.getInstance().onStop(mActivity);
			}

			@Override
			public void onStart() {
				EfunSDK.getInstance().onStart(mActivity);
			}

			@Override
			public void onSaveInstanceState(Bundle outState) {
			}

			@Override
			public void onRestart() {
				EfunSDK.getInstance().onRestart(mActivity);
			}

			@Override
			public void onResume() {
				LogD("onResume");
				EfunSDK.getInstance().onResume(mActivity);
			}

			@Override
			public void onPause() {
				EfunSDK.getInstance().onPause(mActivity);
			}

			@Override
			public void onNewIntent(Intent intent) {

			}

			@Override
			public void onDestroy() {
				EfunSDK.getInstance().onDestroy(mActivity);
			}

			@Override
			public void onCreate(Bundle savedInstanceState) {
				LogD("onCreate");
				EfunSDK.getInstance().onCreate(mActivity, savedInstanceState);
			}

			@Override
			public void onConfigurationChanged(Configuration newConfig) {

			}

			@Override
			public void onBackPressed() {

			}

			@Override
			public void onActivityResult(int requestCode, int resultCode,
					Intent data) {
				EfunSDK.getInstance().onActivityResult(mActivity, requestCode,
						resultCode, data);
			}
		});
	}

	/**
	 * 判断网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public boolean networkReachable(Context context) {
		// Returns false when there is no active network or when the lookup throws, and true only
		// if the active network reports itself available.
		boolean bRet = false;
		try {
			ConnectivityManager conn = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo net = conn.getActiveNetworkInfo();
			if (net != null) {
				bRet = net.isAvailable();
			}
		} catch (Exception e) {
			Log.e("getActiveNetworkInfo", e.getMessage());
			e.printStackTrace();
		}
		return bRet;
	}

	protected static void LogE(String msg, Exception e) {
		if (null == e) {
			Log.e(LOG_TAG, msg);
		} else {
			Log.e(LOG_TAG, msg, e);
		}

	}

	/**
	 * Any exception from logging is sent to LogE with the same message instead of being thrown to
	 * the caller.
	 */
	protected static void LogD(String msg) {
		try {
			Log.d(LOG_TAG, msg);
		} catch (Exception e) {
			LogE(msg, e);
		}
	}

	public static boolean ismIsToolBar() {
		return mIsToolBar;
	}

	public static void setmIsToolBar(boolean mIsToolBar) {
		EfunWrapper.mIsToolBar = mIsToolBar;
	}

	/**
	 * Only sets the flag read by ismIsToolBar; the Efun view itself is controlled by
	 * showEfunToolBar and hideEfunToolBar.
	 */
	public static void showToolBar() {
		mIsToolBar = true;
	}

	public static void closeToolBar() {
		mIsToolBar = false;
	}

	/**
	 * Lets other code override the login state that getAccessToken otherwise sets.
	 */
	public static void setLogined(boolean isLogin) {
		EfunWrapper.isLogined = isLogin;
	}

	/**
	 * 返回游戏的名称
	 * 
	 * @return 游戏名称
	 */
	public static String getGameName() {
		LogD("getGameName:" + gameName);
		return gameName;
	}

	/**
	 * 游戏定义了多少等级
	 * 
	 * @return
	 */
	public static String[] getLevels() {
		LogD("getLevels invoked!");
		return levels;
	}

	/**
	 * 检测当前账号有没有绑定手机，结果通过 onActionResult(1004) 回调："1" 已绑定，"0" 未绑定
	 */
	public static void bindAccountStatus() {
		LogD("bindAccountStatus invoke!");
		PluginWrapper.runOnMainThread(new Runnable() {
			public void run() {
				// The check uses r_pid, so it only refers to a user after a login has filled that
				// field.
				EfunBindEntity bindPhoneEntity = new EfunBindEntity.Builder()
						.bindType(EfunBindEntity.EfunBindingType.CHECK_PHONE_BINDING_STATE)
						.userId(r_pid)
						.callback(new EfunBindCallback() {
							// 绑定手机的结果 1表示已绑定;2表示未绑定
							@Override
							public void onBindResult(int resultCode, String message) {
								// SDK code 1 is reported as "1" and code 2 as "0" under action
								// 1004; any other code reports nothing.
								switch (resultCode) {
								case 1:	
									UserWrapper.onActionResult(
											UserEfun.mAdapter,
											1004, "1");
									break;
								case 2:
									UserWrapper.onActionResult(
											UserEfun.mAdapter,
											1004, "0");
									break;
								default:
								}
							}
						}).build();
				LogD("bindAccountStatus end!");
				EfunSDK.getInstance().efunBind(mActivity, bindPhoneEntity);
			}
		});
	}

	public static void showBindAccountView() {
		LogD("showBindAccountView invoke!");
		PluginWrapper.runOnMainThread(new Runnable() {
			public void run() {
				// The role and server ids are read from AnalyticsEfun when the runnable runs on
				// the main thread, not when this method is called.
				EfunBindEntity bindPhoneEntity = new EfunBindEntity.Builder()
						.bindType(EfunBindEntity.EfunBindingType.BIND_PHONE)
						.roleInfo(AnalyticsEfun.Role_Id, AnalyticsEfun.Server_Id)
						.callback(new EfunBindCallback() {
							// 绑定手机的结果 3表示关闭界面
							@Override
							public void onBindResult(int resultCode,
													 String message) {
								switch (resultCode) {
								// Code 3 only shows a toast; other result codes from the binding
								// page are ignored.
								case 3:
									Toast.makeText(mActivity, "关闭绑定手机页面", Toast.LENGTH_SHORT).show();
									break;
								default:
								}
							}
						}).build();
				EfunSDK.getInstance().efunBind(mActivity, bindPhoneEntity);
			}
		});
	}


	/**
	 * 返回Pid
	 * 
	 * @return 玩家的 Efun 用户ID
	 */
	public static String getEfunPid() {
		LogD("getEfunPid invoked!:" + r_pid);
		// Returns "" until a login with code 1000 or 1006 has stored the Efun user id.
		return r_pid;
	}


	/**
	 * 返回preLevelAnalytic，是等级数量统计的前缀
	 * 
	 * @return 等级统计的前缀
	 */
	public static String getPreLevelAnalytic() {
		LogD("getPreLevelAnalytic invoked!");
		return preLevelAnalytic;
	}

	/**
	 * 打开efun的公告页面，页面关闭时设置 isEfunAnnounceClosed。
	 */
	public static void efunAnnounce() {
		LogD("efunAnnounce invoked!");
		PluginWrapper.runOnMainThread(new Runnable() {
			public void run() {
				// The callback fires when the announcement page finishes and marks it closed so
				// callers polling isEfunAnnounceClosed can continue.
				EfunWebPageEntity efunWebPageEntity = EfunWebPageEntity
						.getAnnounceEntity(new EfunWebviewCallback() {
							@Override
							public void onFinish() {
								isEfunAnnounceClosed = true;
								LogD("efunAnnounce finished!");
							}
						});
				EfunSDK.getInstance().efunOpenWebPage(mActivity,
						efunWebPageEntity);
			}
		});

	}

	/**
	 * 打开efun的Adswall页面，页面关闭时设置 isEfunAdsWallClosed。
	 */
	public static void efunAdsWall() {
		LogD("efunAdsWall invoked!");
		PluginWrapper.runOnMainThread(new Runnable() {
			public void run() {
				// Works like efunAnnounce but opens the ads wall page and sets isEfunAdsWallClosed
				// when it finishes.
				EfunWebPageEntity efunWebPageEntity = EfunWebPageEntity
						.getAdsWallEntity(new EfunWebviewCallback() {
							@Override
							public void onFinish() {
								isEfunAdsWallClosed = true;
								LogD("efunAdsWall finished!");
							}
						});
				EfunSDK.getInstance().efunOpenWebPage(mActivity,
						efunWebPageEntity);
			}
		});

	}

}
