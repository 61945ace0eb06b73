/*
 * Share plugin that delegates to FacebookWrapper. The constructor stores the Activity and this
 * instance in static fields, so the most recently constructed instance wins. It then initializes
 * FacebookWrapper and maps init success to code 0 and init failure to code 1. share checks
 * initialization first and network second, and on either failure it reports code 1 and stops.
 * Otherwise it hands cpInfo to FacebookWrapper.share and forwards that callback's code and message
 * unchanged.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.Method;
import java.util.Hashtable;

public class ShareEfunFacebook implements InterfaceShare {
	private static boolean mDebug = false;
	private static Activity mActivity = null;
	
	private static InterfaceShare mShareInterface = null;
	
	public ShareEfunFacebook(Context ctx) {
		// ctx must be an Activity, or this cast throws before the SDK is initialized.
		mActivity=(Activity) ctx;
		mShareInterface=this;
		configDeveloperInfo(Wrapper.getDeveloperInfo());
		
	}
	
	
    private void configDeveloperInfo(final Hashtable<String, String> cpInfo) {
    	ILoginCallback loginCallback = new ILoginCallback() {

			@Override
			public void onSuccessed(int code, final String msg) {
				actionResult(0, msg);
			}

			@Override
			public void onFailed(int code, final String msg) {
				actionResult(1, msg);
			}
		};
		// A false return reports code 1. On true, results come only through loginCallback.
		if (!FacebookWrapper.initSDK(mActivity, cpInfo, loginCallback)) {
			actionResult(1, "Facebook323Wrapper.initSDK false");
		}    	
    }	
    


    public static void actionResult(int code, String msg) {
    	System.out.println("actionResult code="+code+" msg="+msg);
    	// Reports as the static mShareInterface, which is not necessarily the instance whose call
    	// led here.
    	ShareWrapper.onShareResult(mShareInterface, code, msg); 	
	}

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

	@Override
	public void share(final Hashtable<String, String> cpInfo) {
		
		System.out.println("facebook share-->"+cpInfo);
		// Each check returns early, so FacebookWrapper.share runs only when initialization and
		// network both pass.
		if(!FacebookWrapper.isInited()){
			ShareWrapper.onShareResult(this, 1, "inited fialed!");
			return;
		}		
		if(!FacebookWrapper.networkReachable(mActivity)){
			ShareWrapper.onShareResult(this, 1, "Network not available!");
			return;
		}
		// Unlike the init callbacks, both branches pass the wrapper's code through unchanged
		// instead of mapping it to 0 or 1.
		FacebookWrapper.share(mActivity, cpInfo, new ILoginCallback() {
			@Override
			public void onSuccessed(int code, String msg) {
				ShareWrapper.onShareResult(ShareEfunFacebook.this, code, msg);
			}
			
			@Override
			public void onFailed(int code, String msg) {
				ShareWrapper.onShareResult(ShareEfunFacebook.this, code, msg);
			}
		});
	}
	
	public boolean isSupportFunction(String functionName) {
		boolean ret = false;
		
		// Matches public and inherited method names only, so overloads share one answer.
		Method[] methods = ShareEfunFacebook.class.getMethods();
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
        // The flag is static, and it is also passed on to FacebookWrapper.
        FacebookWrapper.setDebugMode(mDebug);
		
	}

}
