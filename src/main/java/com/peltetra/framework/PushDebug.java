/*
 * Implements InterfacePush with methods that mostly only log that they were called. Debug lines
 * are written only while Wrapper.isDebugMode() is true, and errors are logged regardless. Only
 * startPush and delTags send a result back, through PushWrapper.onActionResult with fixed codes.
 * The version getters return a fixed string, and getPluginId asks the DebugWrapper singleton.
 */
package com.peltetra.framework;

import android.content.Context;

import com.welrano.utils.PTLog;

import java.util.ArrayList;

public class PushDebug implements InterfacePush {
    protected static final String LOG_TAG = "PushDebug";
    private Context mContext = null;

    public PushDebug(Context context) {
        LogD("PushDebug() invoked!");
        mContext = context;
    }

    protected void LogE(String msg, Exception e) {
        if (e == null) {
            PTLog.t("PushDebug").e(msg);
        } else {
            PTLog.t("PushDebug").e(msg, e);
        }
    }

    protected void LogD(String msg) {
        // A failure inside the debug log call goes to LogE, so the exception never reaches the
        // plugin method that logged.
        if (Wrapper.isDebugMode()) {
            try {
                PTLog.t(LOG_TAG).d(msg);
            } catch (Exception e) {
                LogE("LogD error", e);
            }
        }
    }

	@Override
	public void setDebugMode(boolean debug) {
	}

	@Override
	public String getSDKVersion() {
		LogD("getSDKVersion() invoked!");

		return "2.0.3";
	}

	@Override
	public String getPluginVersion() {
		LogD("getPluginVersion() invoked!");

		return "2.0.3";
	}

	public String getPluginId() {
        LogD("getPluginId() invoked!");
        return DebugWrapper.getInstance().getPluginId();
    }

	@Override
	public void startPush() {
		LogD("startPush() invoked!");
		// Passes this instance as the source plugin with code 1 and a fixed message.
		PushWrapper.onActionResult(this, 1, "12345");
	}

	@Override
	public void closePush() {
		LogD("closePush() invoked!");
	}

	@Override
	public void setAlias(String alias) {
		LogD("setAlias(" + alias + ") invoked!");
	}

	@Override
	public void delAlias(String alias) {
		LogD("delAlias(" + alias + ") invoked!");
	}

	@Override
	public void setTags(ArrayList<String> tags) {
		LogD("setTags(" + tags + ") invoked!");
	}

	@Override
	public void delTags(ArrayList<String> tags) {
		// Calling tags.toString() directly throws on a null list before any result is sent,
		// whereas setTags just prints "null".
		LogD("push delTags invoked " + tags.toString());
		PushWrapper.onActionResult(this, 0, "del tags success");
	}

}
