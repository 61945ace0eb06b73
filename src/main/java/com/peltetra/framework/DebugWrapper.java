/*
 * Simulates a platform SDK's login for debugging: local Android dialogs collect a username instead
 * of a real channel, and UserWrapper exchanges it for an access token. initSDK must run first,
 * because it stores the Context used later by every dialog, preference and resource call.
 * userLogin picks either a free-entry dialog or a spinner of saved usernames, depending on whether
 * the "usernames" preference holds anything. Both dialogs feed the shared name and r_ fields into
 * getAccessToken. A good token response sets the login flags, user ID, prefix and type read by the
 * getters, and may append the name to the saved JSON list. Cancellations and failures reach the
 * same ILoginCallback with codes 6 and 5.
 */
package com.peltetra.framework;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welrano.utils.PTLog;
import com.peltetra.Util.SdkHttpListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Debug plugin that simulates the SDK login flow with local dialogs.
 */
public class DebugWrapper {

    private static final String LOG_TAG = "DebugWrapper";
    /**
     * Shared instance created lazily by getInstance; the constructor is public too, so other
     * instances can also exist.
     */
    private static DebugWrapper mInstance = null;
    /**
     * Plugin version.
     */
    private final String SDK_VERSION = "1.0.0";
    /**
     * The two literals are joined as text, not added, so the value is "2.0.01.0.0".
     */
    private final String PLUGIN_VERSION = "2.0.0" + "1.0.0";
    private final String PLUGIN_ID = "0000";
    /**
     * Server name for SDK, used when requesting the access token.
     */
    private final String SDK_SERVER_NAME = "debug";
    private boolean mDebug = false;
    private Context mContext = null;
    private boolean isLogined = false;
    private boolean isInited = false;
    /**
     * userIDPrefix and userType are filled from the token response, and getUserIDPrefix and
     * getLoginUserType return them.
     */
    private String sUid = "";
    private String userIDPrefix = "";
    private String userType = "";
    /**
     * Global adapter of user.
     */
    private InterfaceUser mUserAdapter = null;
    private InterfaceIAP mIAPAdapter = null;
    /**
     * These r_ fields are passed in this order to UserWrapper.getAccessTokenInfo; the login
     * dialogs set r_token, r_pid and r_nickname just before each request.
     */
    private String r_sdkserver_name = SDK_SERVER_NAME;
    private String r_token = "";
    private String r_refresh_token = "";
    private String r_pid = "";
    private String r_nickname = "";
    /**
     * User type sent with the token request, separate from userType, which holds the type the
     * server returns.
     */
    private String r_userType = "1";
    private String r_customData = "";
    private String r_login_time = "";
    private String r_sign = "";
    private String r_platform_sdk_data = "";
    private String r_ext1 = "";
    private String r_ext2 = "";
    private String r_ext3 = "";
    private LinearLayout dialogLayout;
    private Dialog dialog;
    private EditText editTextLogin;
    private EditText editTextPwd;
    /**
     * Holds the username shared between the dialogs and getAccessToken, which saves it after a
     * successful login.
     */
    private String pwd = "";
    /**
     * True when the next successful login should append name to the stored list; each dialog
     * resets it when shown.
     */
    private boolean isSaveUsername = false;
    private String name = "";
    /**
     * Listener kept from the first initSDK call only; later calls do not replace it.
     */
    private ILoginCallback listeneruser = null;
    /**
     * Login state and user ID read by isLogined and getUserID; set only on a successful token
     * response or cleared on cancel or error.
     */
    public boolean isLoginedDebug = false;
    public String sUidDebug = "";
    public boolean isHideToolbar = false;
    private DialogInterface.OnShowListener mOnShowListener;
    private DialogInterface.OnDismissListener mOnDismissListener;

    public DebugWrapper() {
    }

    public static DebugWrapper getInstance() {
        if (mInstance == null) {
            mInstance = new DebugWrapper();
        }
        return mInstance;
    }

    /**
     * @param context Current context.
     * @param cpInfo Data for plugin.
     * @param adapter Adapter used by the plugin, InterfaceUser or InterfaceIAP.
     * @param listener Callback for initial result.
     * @return whether the plugin is initialized
     */
    public boolean initSDK(final Context context, Hashtable<String, String> cpInfo,
            Object adapter, final ILoginCallback listener) {
        // The adapter is recorded on every call, even once initialized, so a later call can still
        // supply the user or IAP adapter.
        if (adapter instanceof InterfaceUser) {
            mUserAdapter = (InterfaceUser) adapter;
        } else if (adapter instanceof InterfaceIAP) {
            mIAPAdapter = (InterfaceIAP) adapter;
        }

        // Repeat calls return true at once, with no second timer and no second init callback.
        if (isInited) {
            return isInited;
        } else {
            isInited = true;
            mContext = context;
            listeneruser = listener;
            setActivityCallback();


            // Single-shot timer: after 500 ms it cancels itself, then posts the init callback to
            // the main thread.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    timer.cancel();
                    PluginWrapper.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Success code 0 is reported only when a user adapter has been given,
                            // so an IAP-only init gets no callback.
                            if (listener != null && mUserAdapter != null) {
                                listener.onSuccessed(0, "init success");
                            }
                        }
                    });
                }
            }, 500);

            return isInited;
        }
    }

    /**
     * Shows the login dialog, or the history dialog if usernames were saved before.
     * @param listener
     */
    public void userLogin(final ILoginCallback listener) {
        // Dialogs must be built on the main thread. mContext must already be set by initSDK or
        // this throws.
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                LogD("userLogin() invoked!");

                SharedPreferences sharedPreferences = mContext.getSharedPreferences("rsdkdebug_userinfo", Context.MODE_PRIVATE);
                String usernames = sharedPreferences.getString("usernames", "");
                // An empty or missing "usernames" value means nothing was saved yet, so the
                // free-entry dialog is shown; otherwise the history spinner is.
                if (TextUtils.isEmpty(usernames)) {
                    showUserDialog(listener);
                } else {

                    showUserHistoryDialog(listener);
                }


            }
        });

    }

    public void showUserDialog(final ILoginCallback listener) {

        // Starts true to match the "remember account" checkbox, which is checked by default; the
        // checkbox listener keeps the two in sync.
        isSaveUsername = true;

        editTextLogin = new EditText(mContext);
        editTextPwd = new EditText(mContext);

        editTextLogin.setHint("任意账号");
        editTextPwd.setHint("任意密码");
        // Combining the text class with the password variation masks the typed characters.
        editTextPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//密码类型
        editTextLogin.setHorizontallyScrolling(true);
        dialogLayout = new LinearLayout(mContext);
        dialogLayout.setOrientation(LinearLayout.VERTICAL);

        TextView textView = new TextView(mContext);
        textView.setText("此为模拟SDK登录与支付过程，只用于调试，不是真实渠道功能，最后通过打包替换成真实的渠道功能");
        TextPaint tp = textView.getPaint();
        tp.setFakeBoldText(true);//加粗

        CheckBox checkBox = new CheckBox(mContext);
        checkBox.setText("记住账号");
        checkBox.setChecked(true);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isSaveUsername = isChecked;
            }
        });

        // One LayoutParams object is shared by all four views, giving each a 30 px margin on the
        // left, top and right.
        android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(30, 30, 30, 0);
        dialogLayout.addView(editTextLogin, layoutParams);
        dialogLayout.addView(editTextPwd, layoutParams);
        dialogLayout.addView(textView, layoutParams);
        dialogLayout.addView(checkBox, layoutParams);
        // Not cancelable, so back or an outside tap cannot close it; only the buttons end the
        // dialog, and each one reports to the listener.
        dialog = new AlertDialog.Builder(mContext).create();

        dialog.setCancelable(false);
        ((AlertDialog) dialog).setView(dialogLayout);

        ((AlertDialog) dialog).setTitle("登录");
        ((AlertDialog) dialog).setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                isLoginedDebug = false;
                // Code 6 reports a user cancel.
                listener.onFailed(6, "取消登陆");
            }
        });
        ((AlertDialog) dialog).setButton(DialogInterface.BUTTON_POSITIVE, "登录", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                name = editTextLogin.getText().toString();


                if (name != null) {

                    // The pattern removes every whitespace character anywhere in the name, not
                    // just at the ends; for example " bob 1\n" becomes "bob1".
                    Pattern p = Pattern.compile("\\s*|\t|\r|\n");
                    Matcher m = p.matcher(name);
                    name = m.replaceAll("");
                }
                // A blank name shows a toast and reports a login failure (code 5) to the listener.
                if (name.equals("")) {

                    PluginWrapper.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, "用户名为空", Toast.LENGTH_LONG).show();
                        }
                    });
                    listener.onFailed(5, "用户名为空");
                } else {
                    // The token is cleared so the request is built only from the entered name,
                    // which serves as both player id and nickname.
                    r_token = "";
                    r_pid = name;
                    r_nickname = name;

                    getAccessToken(listener);
                }
            }
        });

        dialog.show();
    }

    public void showUserHistoryDialog(final ILoginCallback listener) {

        // Names picked here already come from the saved list, so no save is needed; "new account"
        // switches to showUserDialog, which sets this back to true.
        isSaveUsername = false;

        final ArrayList<String> spinnerArray = new ArrayList<String>();
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("rsdkdebug_userinfo", Context.MODE_PRIVATE);
        String usernames = sharedPreferences.getString("usernames", "");
        JSONArray jsonArray;

        // A value that is not a valid JSON array is logged, and the spinner shows whatever was
        // added before the failure, possibly nothing.
        try {
            jsonArray = new JSONArray(usernames);

            for (int i = 0; i < jsonArray.length(); i++) {
                spinnerArray.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Spinner spinner = new Spinner(mContext);
        //适配器
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(mContext,
                android.R.layout.simple_spinner_item, spinnerArray);
        //设置样式
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //加载适配器
        spinner.setAdapter(spinnerArrayAdapter);
        // Only this listener updates name, so the login button sends whatever entry was last
        // reported as selected.
        spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                name = spinnerArray.get(pos);
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        dialogLayout = new LinearLayout(mContext);
        dialogLayout.setOrientation(LinearLayout.VERTICAL);

        android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(30, 30, 30, 0);
        dialogLayout.addView(spinner, layoutParams);
        dialog = new AlertDialog.Builder(mContext).create();

        dialog.setCancelable(false);
        ((AlertDialog) dialog).setView(dialogLayout);

        ((AlertDialog) dialog).setTitle("登录");
        ((AlertDialog) dialog).setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                isLoginedDebug = false;
                listener.onFailed(6, "取消登陆");
            }
        });
        ((AlertDialog) dialog).setButton(DialogInterface.BUTTON_NEUTRAL, "新账号登录", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Builds and shows the free-entry dialog as a new dialog object, reusing the same
                // listener.
                showUserDialog(listener);
            }
        });
        ((AlertDialog) dialog).setButton(DialogInterface.BUTTON_POSITIVE, "登录", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                r_token = "";
                r_pid = name;
                r_nickname = name;

                getAccessToken(listener);

            }
        });

        dialog.show();
    }

    /**
     * Sends the r_ fields to the server and maps the reply onto the login state. It is only called
     * from the login buttons, after name, r_pid and r_nickname are set.
     */
    private void getAccessToken(final ILoginCallback listener) {
        LogD("getAccessToken() invoked!");

        Hashtable<String, String> codeInfo = UserWrapper.getAccessTokenInfo(
                r_sdkserver_name, r_token, r_refresh_token, r_pid, r_nickname, r_userType, r_customData,
                r_login_time, r_sign, r_platform_sdk_data,r_ext1,r_ext2,r_ext3);

        LogD("getAccessTokenParams:" + codeInfo.toString());

        UserWrapper.getAccessToken(mContext, codeInfo, new SdkHttpListener() {

            @Override
            public void onResponse(String response) {
                LogD("getAccessToken response:" + response);
                boolean isGetTokenSuccess = false;
                // A null parse result counts as failure; any non-null result is treated as a valid
                // login.
                LoginCallbackDataInfo loginCallbackDataInfo = UserWrapper.handlerLoginDataFromServer(response);
                if (loginCallbackDataInfo != null) {
                    isGetTokenSuccess = true;
                }
                if (isGetTokenSuccess) {

                    isLoginedDebug = true;
                    isHideToolbar = true;
                    setUserIDPrefix(loginCallbackDataInfo.pid_prefix);
                    userType = loginCallbackDataInfo.user_type;
                    sUidDebug = loginCallbackDataInfo.pid;
                    // Code 2 reports login success, carrying the parsed data in text form. The
                    // listener is called before the username is saved.
                    listener.onSuccessed(2,loginCallbackDataInfo.toString());

                    if (isSaveUsername) {
                        //保存用户名
                        SharedPreferences sharedPreferences = mContext.getSharedPreferences("rsdkdebug_userinfo", Context.MODE_PRIVATE);
                        //获取名为usernames的string变量，如果不存在提供默认值
                        String usernames = sharedPreferences.getString("usernames", "");
                        JSONArray jsonArray = null;
                        // With nothing stored, a new one-element array is written; for example,
                        // name "bob" gives ["bob"].
                        if (TextUtils.isEmpty(usernames)) {
                            jsonArray = new JSONArray();
                            jsonArray.put(name);
                        } else {
                            try {
                                jsonArray = new JSONArray(usernames);

                                // A name already in the list returns straight away, so nothing is
                                // written; otherwise it is appended, for example ["a"] plus "b"
                                // gives ["a","b"].
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    if (name.equals(jsonArray.getString(i))) {
                                        return;
                                    }
                                }
                                jsonArray.put(name);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("usernames", jsonArray.toString());
                        // commit writes synchronously, so the list is on disk before the flag is
                        // cleared below.
                        editor.commit();

                        isSaveUsername = false;
                    }

                } else {
                    // Here isLogined is cleared but isLoginedDebug, which the getter reads, is
                    // left unchanged; onError clears both.
                    isLogined = false;
                    listener.onFailed(5,"getAccessToken error");
                }
            }

            @Override
            public void onError() {
                isLogined = false;
                isLoginedDebug = false;
                listener.onFailed(5,"getAccessToken onError");
            }
        });
    }

    public String getPluginVersion() {
        return PLUGIN_VERSION;
    }

    public String getSDKVersion() {
        return SDK_VERSION;
    }

    public String getPluginId() {
        return PLUGIN_ID;
    }

    /**
     * Looks up the id through PluginWrapper by class name instead of returning this plugin's fixed
     * PLUGIN_ID.
     */
    public String getPluginId(String className) {
        return PluginWrapper.getSupportPluginId(className);
    }

    /**
     * Get the user id for the client.
     * @return
     */
    public String getUserID() {
        return sUidDebug;
    }

    /**
     * Get the SDK server name.
     * @return
     */
    public String getSDKServerName() {
        // Always returns the constant, even if r_sdkserver_name has been changed.
        return SDK_SERVER_NAME;
    }

    /**
     * Get the login state.
     * @return
     */
    public boolean isLogined() {
        // Reads the debug flag set by getAccessToken, not the isLogined field.
        return isLoginedDebug;
    }

    /**
     * Set the login state.
     */
    public void setLogined(boolean logined) {
        this.isLoginedDebug = logined;
    }

    public boolean isHideToolBar() {
        return isHideToolbar;
    }

    public boolean isInited() {
        return isInited;
    }

    public String getUserIDWithPrefix() {
        // Joins the server prefix and the user ID; for example, prefix "dbg_" and ID "bob" give
        // "dbg_bob". Both are empty until a login succeeds.
        return getUserIDPrefix() + getUserID();
    }

    public String getUserIDPrefix() {
        return userIDPrefix;
    }

    /**
     * @param theUserIDPrefix
     */
    public void setUserIDPrefix(String theUserIDPrefix) {
        userIDPrefix = theUserIDPrefix;
    }

    public String getLoginUserType() {
        return userType;
    }

    public String getPluginName(String param) {
        LogD("getPluginName invokeddebug");
        return "debug";
    }

    /**
     * Registers lifecycle hooks with PluginWrapper that only log; onConfigurationChanged and
     * onSaveInstanceState do nothing.
     */
    protected void setActivityCallback() {
        PluginWrapper.setActivityCallback(new IActivityCallback() {

            @Override
            public void onActivityResult(int requestCode, int resultCode,
                                         Intent data) {
                LogD("onActivityResult invoked!");

            }

            @Override
            public void onDestroy() {
                LogD("onDestroy invoked!");

            }

            @Override
            public void onNewIntent(Intent intent) {
                LogD("onNewIntent invoked:" + intent);

            }

            @Override
            public void onPause() {
                LogD("onPause invoked!");

            }

            @Override
            public void onRestart() {
                LogD("onRestart invoked!");

            }

            @Override
            public void onResume() {
                LogD("onResume invoked!");

            }

            @Override
            public void onStop() {
                LogD("onStop invoked!");

            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                LogD("onWindowFocusChanged invoked:" + hasFocus);

            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            @Override
            public void onCreate(Bundle savedInstanceState) {
                LogD("onCreate invoked:" + savedInstanceState);
            }

            @Override
            public void onSaveInstanceState(Bundle outState) {

            }

            @Override
            public void onStart() {
                LogD("onStart invoked!");
            }

            @Override
            public void onBackPressed() {
                LogD("onBackPressed invoked!");
            }
        });

    }

    /**
     * Check network
     *
     * @param context
     * @return
     */
    public boolean networkReachable(Context context) {
        // Defaults to false, so no active network, or any exception such as a missing service,
        // counts as unreachable.
        boolean bRet = false;
        try {
            ConnectivityManager conn = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo net = conn.getActiveNetworkInfo();
            if (net != null) {
                // An active network counts only if it also reports itself available.
                bRet = net.isAvailable();
            }
        } catch (Exception e) {
            Log.e("getActiveNetworkInfo", e.getMessage());
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * Logs an error message.
     *
     * @param msg log message
     * @param e
     */
    protected void LogE(String msg, Exception e) {
        // Passes the exception to PTLog when there is one, so its stack trace is logged with the
        // message.
        if (e == null) {
            PTLog.t(LOG_TAG).e(msg);
        } else {
            PTLog.t(LOG_TAG).e(msg, e);
        }
    }

    /**
     * Logs a debug message.
     * @param msg
     */
    protected void LogD(String msg) {
        // If debug logging throws, the same message is logged as an error with that exception.
        try {
            PTLog.t(LOG_TAG).d(msg);
        } catch (Exception e) {
            LogE(msg, e);
        }
    }

    /**
     * @param name      resource name
     * @param className resource type
     * @return
     */
    public int getResourceId(String name, String className) {
        // Resolves a resource by name and type in the app's own package; the Android lookup
        // returns 0 when none matches. mContext must be set first.
        return mContext.getResources().getIdentifier(name, className, mContext.getPackageName());
    }



}
