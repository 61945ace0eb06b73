/*
 * Share plugin that initializes EfunWrapper as soon as it is constructed. Init success becomes
 * code 0 and init failure becomes code 1, both sent through the static actionResult. actionResult
 * reports through ShareWrapper using the static mAdapter, which holds the most recently
 * constructed instance. share only reads callbackHandler from the "data" JSON into
 * mCallbackHandler, and it reports a result only when parsing fails. mDebug is static, so
 * setDebugMode affects every instance.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Hashtable;

import org.json.JSONObject;

public class ShareEfun implements InterfaceShare {
	private static final String LOG_TAG = "ShareEfun";
	private int mCallbackHandler;
	private static boolean mDebug = false;
	private Context mContext = null;
	private static InterfaceShare mAdapter = null;
	private Activity mActivity = null;
	
	public ShareEfun(Context ctx) {

		// ctx must be an Activity or this cast throws. mAdapter is set before configDeveloperInfo
		// so that init callbacks report as this instance.
		mActivity = (Activity) ctx;
		mContext = ctx;
		mAdapter= this;
		configDeveloperInfo(Wrapper.getDeveloperInfo());
	}

	public boolean isSupportFunction(String functionName) {
		boolean ret = false;

		// getMethods lists public and inherited methods such as toString, and matches by name
		// alone, so private helpers like LogD return false.
		Method[] methods = ShareEfun.class.getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methods[i].getName().equals(functionName)) {
				ret = true;
				break;
			}
		}

		return ret;
	}

	@Override
	public void setDebugMode(boolean debug) {
        mDebug = debug;
	}
	

	private static void LogD(String msg) {
		if (mDebug) {
			Log.d(LOG_TAG, msg);
		}
	}

	public static void actionResult(int code, String msg) {
		
		// Logs every result even when mDebug is false.
		Log.d(LOG_TAG, "code:" + code + "|| msg="+msg );
		
		 ShareWrapper.onShareResult(mAdapter, code, msg);

	}

	private void configDeveloperInfo(final Hashtable<String, String> cpInfo) {
		// cpInfo.toString() runs even with debug off, so cpInfo must not be null.
		LogD("initDeveloperInfo invoked " + cpInfo.toString());


		ILoginCallback listener = new ILoginCallback() {

			@Override
			public void onSuccessed(int code, final String msg) {
				
				actionResult( 0, msg);	
			}

			@Override
			public void onFailed(int code, final String msg) {
				actionResult( 1, msg);
				
			}
		};

		// A false return reports code 1 at once. Otherwise a result arrives only through the
		// listener.
		if (!EfunWrapper.getInstance().initSDK(mContext, LOG_TAG, cpInfo,mAdapter,listener)) {
			actionResult( 1, "EfunWrapper.initSDK false");
		}
	}

	public void destroy() {}
	@Override
	public String getSDKVersion() {
		return null;
	}

	@Override
	public String getPluginVersion() {
		return null;
	}

	@Override
	public String getPluginId() {
		return null;
	}

	private JSONObject json=null;
	@Override
	public void share(Hashtable<String, String> cpInfo) {
		
		// A null cpInfo returns without reporting any result.
		if (cpInfo == null) {
			return;
		}		
		String params = cpInfo.get("data");
		try {
			json = new JSONObject(params);			
			// optInt gives 0 when the key is absent. If parsing throws, mCallbackHandler keeps its
			// previous value and a failure (code 1) is reported.
			mCallbackHandler= json.optInt("callbackHandler");
		} catch (Exception e) {
			// Any exception from parsing reports code 1. A successful parse reports nothing here.
			actionResult( 1, "share data error");
		}
	
	}
}
