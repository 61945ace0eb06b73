/*
 * Implements the user-account plugin interface for debugging, backed by the DebugWrapper
 * singleton, which holds login state, user ids and version strings. Construction queues SDK
 * initialisation on the main thread, with a callback that maps login success to code 0 and failure
 * to code 1. Login, logout, account switch, exit and the anti-addiction query report their
 * outcomes through actionResult. actionResult posts to the main thread and calls
 * UserWrapper.onActionResult with this instance as the adapter.
 */
package com.peltetra.framework;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.welrano.utils.PTLog;
import com.peltetra.Util.RSDKChecker;

import java.lang.reflect.Method;
import java.util.Hashtable;

/***
 * DEBUG账号类
 */
public class UserDebug implements InterfaceUser {

	private final static String LOG_TAG = "UserDebug";

	private Context mContext = null;
	/**
	 * Set to this by the constructor. It is the adapter passed to DebugWrapper.initSDK and the
	 * source for every UserWrapper callback.
	 */
	private InterfaceUser mAdapter = null;

	public UserDebug(Context context) {
		mContext = context;
		mAdapter = this;

		// Initialisation is only queued here. Because cpInfo's toString() is logged first, the
		// developer info must be non-null.
		configDeveloperInfo(Wrapper.getDeveloperInfo());
	}

	@Override
	public String getPluginId() {
		LogD("getPluginId() invoked!");
		// Unlike SocialDebug, this passes the simple class name "UserDebug" to DebugWrapper when
		// asking for the plugin id.
		return DebugWrapper.getInstance().getPluginId(
				getClass().getSimpleName());
	}

	@Override
	public String getPluginVersion() {
		LogD("getPluginVersion() invoked!");
		return DebugWrapper.getInstance().getPluginVersion();
	}

	@Override
	public String getSDKVersion() {
		LogD("getSDKVersion() invoked!");
		return DebugWrapper.getInstance().getSDKVersion();
	}

	@Override
	public String getUserID() {
		LogD("getUserID() invoked!");
		return DebugWrapper.getInstance().getUserID();
	}

	@Override
	public boolean isLogined() {
		LogD("isLogined() invoked!");
		return DebugWrapper.getInstance().isLogined();
	}

	/**
	 * 判断某function是否在本插件中存在
	 * 
	 * @param methodName
	 *            function方法名
	 * @return 是否存在
	 */
	@Override
	public boolean isSupportFunction(String methodName) {
		LogD("isSupportFunction(" + methodName + ") invoked!");
		// Matches on name only among public methods, inherited ones included, so overloads and
		// Object methods also count as supported.
		Method[] method = UserDebug.class.getMethods();
		for (int i = 0; i < method.length; i++) {
			if (method[i].getName().equals(methodName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 调用平台登录界面
	 */
	@Override
	public void login() {
		LogD("login() invoked!");
		// This callback forwards the wrapper's code unchanged, whereas the init-time callback in
		// configDeveloperInfo replaces it with 0 or 1.
		DebugWrapper.getInstance().userLogin(new ILoginCallback() {

			@Override
			public void onFailed(int code, String msg) {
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
		LogD("getLoginUserType() invoked!");
		return DebugWrapper.getInstance().getLoginUserType();
	}

	@Override
	public String getUserIDPrefix() {
		LogD("getUserIDPrefix() invoked!");
		return DebugWrapper.getInstance().getUserIDPrefix();
	}

	@Override
	public String getUserIDWithPrefix() {
		LogD("getUserIDWithPrefix() invoked!");
		return DebugWrapper.getInstance().getUserIDWithPrefix();
	}

	/**
	 * 游戏用户数据提交
	 */
	@Override
	public void setGameUserInfo(GameUserInfo userInfo) {
		// userInfo is ignored; the call is only logged.
		LogD("setGameUserInfo() invoked");
	}

	/**
	 * 日志调试开关
	 */
	@Override
	public void setDebugMode(boolean bDebug) {
		// The flag is ignored; logging follows Wrapper.isDebugMode().
		LogD("setDebugMode(" + bDebug + ") invoked! it is not used.");
	}

	/**
	 * 初始化
	 */
	private void configDeveloperInfo(final Hashtable<String, String> cpInfo) {
		LogD("configDeveloperInfo(" + cpInfo.toString() + ")invoked!");
		// Init runs inside a main-thread Runnable and receives both mAdapter and the listener. A
		// false return is reported as code 1, which is indistinguishable by code from a login
		// failure.
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				ILoginCallback listener = new ILoginCallback() {

					@Override
					public void onFailed(int code, String msg) {
						actionResult(1, msg);
					}

					@Override
					public void onSuccessed(int code, String msg) {
						actionResult(0, msg);
					}
				};
				boolean isSuc = DebugWrapper.getInstance().initSDK(mContext,
						cpInfo, mAdapter, listener);
				if (!isSuc) {
					actionResult(1, "initSDK false");
				}
			}
		});
	}

	/*
	 * 结果回调函数
	 * 
	 * @param code 返回标识 
	 * @param msg 返回数据
	 */
	public void actionResult(final int code, final String msg) {
		LogD("actionResult( " + code + ", " + msg + ") invoked!");

		// Results reach UserWrapper.onActionResult only through PluginWrapper.postOnMainThread;
		// the final parameters let the Runnable capture them.
		PluginWrapper.postOnMainThread(new Runnable() {

			@Override
			public void run() {
				UserWrapper.onActionResult(mAdapter, code, msg);
			}
		});
	}

	/**
	 * 自定义接口测试
	 * 
	 * @param param
	 *            参数
	 */
	public void testCustomFunction(String param) {
		// The key is the plugin id with "testCustomFunction" appended, and param gets a fixed
		// suffix; a null param becomes "null".
		customFunctionResult(getPluginId() + "testCustomFunction", param
				+ "nima");
	}

	public void customFunctionResult(final String key, final String msg) {
		LogD("customFunctionResult( " + key + ", " + msg + ") invoked!");

		PluginWrapper.postOnMainThread(new Runnable() {

			@Override
			public void run() {
				UserWrapper.onCustomFunctionResult(mAdapter, key, msg);
			}
		});
	}

	protected void LogE(String msg, Exception e) {
		// Errors are logged unconditionally; a null exception means no stack trace is attached.
		if (e == null)
			PTLog.t(LOG_TAG).e(msg);
		else
			PTLog.t(LOG_TAG).e(msg, e);
	}

	protected void LogD(String msg) {
		// Debug lines appear only while Wrapper's debug flag is on, and logger exceptions are
		// routed to LogE instead of propagating.
		if (Wrapper.isDebugMode()) {
			try {
				PTLog.t(LOG_TAG).d(msg);
			} catch (Exception e) {
				LogE("LogD error", e);
			}
		}
	}

	/**
	 * 账号登出(切换账号)
	 */
	public void logout() {
		LogD("logout() invoked!");
		//登出后变为未登录状态
		DebugWrapper.getInstance().setLogined(false);
		PluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				actionResult(7, "登出成功");
			}
		});

	}

	/**
	 * 退出游戏
	 */
	public void exit() {
		LogD("exit() invoked!");
		PluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				// Only the confirm button reports a result, code 12 with an empty message.
				// Cancelling just logs, so the caller gets no callback.
				AlertDialog.Builder exitDialog = new AlertDialog.Builder(
						mContext);
				exitDialog.setTitle("退出");
				exitDialog.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								actionResult(12, "");
							}
						});
				exitDialog.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								LogD("exit cancel");
							}
						});
				exitDialog.show();
			}
		});
	}

	/**
	 * 显示浮点工具条(rsdk)
	 * 
	 * @param place
	 */
	public void showToolBar(int place) {
		LogD("showToolBar(" + place + ") invoked!");
		// place is only logged; the visible effect is the RSDKChecker message.
		RSDKChecker.showErrorMessage("调用RSDK显示浮窗接口");
		PluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {
			}
		});
	}

	/**
	 * 隐藏浮点工具条(rsdk)
	 */
	public void hideToolBar() {
		LogD("hideToolBar() invoked!");
		RSDKChecker.showErrorMessage("调用RSDK隐藏浮窗接口");
		PluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {
			}
		});
	}

	/**
	 * 切换账号(rsdk)
	 */

	public void accountSwitch() {
		LogD("accountSwitch() invoked!");
		RSDKChecker.showErrorMessage("调用RSDK注销账号接口");
		// When logged in, this clears the flag and reports code 15 with "ACCOUNTSWITCH_SUCCESS".
		// Otherwise it shows a not-logged-in message and sends no result.
		if(isLogined()){
			//注销后变为未登录状态
			DebugWrapper.getInstance().setLogined(false);
			PluginWrapper.runOnMainThread(new Runnable() {

				@Override
				public void run() {
					actionResult(15,"ACCOUNTSWITCH_SUCCESS");
				}
			});
		}else{
			RSDKChecker.showErrorMessage("您还未登录，请先登录！");
		}
	}

	/**
	 * 防沉迷查询(rsdk)
	 */
	public void antiAddictionQuery() {
		LogD("antiAddictionQuery() invoked!");
		// Code 36 is sent with an empty message only when logged in. Unlike accountSwitch, the
		// login state is left unchanged.
		if(isLogined()){
			actionResult(36, "");
		}else{
			RSDKChecker.showErrorMessage("您还未登录，请先登录！");
		}
	}
}
