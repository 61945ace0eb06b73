package com.efun.sdk.entrance;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import com.efun.core.res.EfunResConfiguration;
import com.efun.platform.login.comm.bean.LoginParameters;
import com.efun.sdk.entrance.constant.EfunLanguageEnum;
import com.efun.sdk.entrance.entity.EfunBindEntity;
import com.efun.sdk.entrance.entity.EfunLoginEntity;
import com.efun.sdk.entrance.entity.EfunPayEntity;
import com.efun.sdk.entrance.entity.EfunPlatformEntity;
import com.efun.sdk.entrance.entity.EfunTrackingEventEntity;
import com.efun.sdk.entrance.entity.EfunWebPageEntity;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import epd.entrance.PlatformManager;

/**
 * Stand-in for the Efun vendor SDK's entrance (com.efun.sdk.entrance.EfunSDK), which no registry
 * serves. Its sign-in, billing and page services are plain:
 * <ul>
 * <li>efunLogin stands in for Efun's sign-in screen: a list of its sign-in kinds (the Efun account,
 * Facebook, guest). The pick signs in that kind's own local account (made on its first login, kept
 * in SharedPreferences) and answers code "1000"; backing out answers "1101" (cancelled).</li>
 * <li>efunPay answers failure (unpaid) unless a test's own call paid the next purchase.</li>
 * <li>efunOpenWebPage keeps the page it was asked to open and reports it closed (onFinish).</li>
 * <li>efunTrackEvent logs the event and keeps it.</li>
 * <li>efunBind answers the local account's stored phone-bind state (1 bound, 2 not bound), or
 * shows the bind page: a dialog where a phone number binds the account; closing it reports 3.</li>
 * <li>efunShowPlatform builds the floating platform's start parameters from the entity, the last
 * login (its login type) and the Efun settings (string resources efun_area, efun_game_code, efun_app_key,
 * efun_language, efun_platform_type, efun_pay_from) for epd.entrance.PlatformManager.startPlatform;
 * efunDestoryPlatform goes to its destory, onPause / onResume to pauseAndStop / resume while the
 * platform is shown.</li>
 * </ul>
 */
public class EfunSDK {

    private static final String TAG = "EfunSDK";
    private static final String PREFS = "efun_sdk";
    /** The sign-in kinds: the label, the login type and the id of its local account, made on its first login. */
    private static final String[][] SIGN_IN_KINDS = {{"Efun 账号", "efun", "10001"}, {"Facebook", "fb", "20001"},
            {"游客", "mac", "30001"}};
    /** The Facebook id a Facebook sign-in gives: the Facebook stand-in's account. */
    private static final String FACEBOOK_ID = "100001";
    public static final String CODE_LOGIN_SUCCESS = "1000";
    public static final String CODE_LOGIN_CANCEL = "1101";
    public static final int BIND_STATE_BOUND = 1;
    public static final int BIND_STATE_UNBOUND = 2;
    public static final int BIND_PAGE_CLOSED = 3;

    private static EfunSDK sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private EfunLanguageEnum mLanguage = EfunLanguageEnum.en_US;
    private LoginParameters mLogin;
    /** The sign-in kind of the last sign-in. */
    private String[] mKind = SIGN_IN_KINDS[0];
    private boolean mNextPurchasePaid;
    private final List<String> mOpenedPages = new ArrayList<>();
    private final List<EfunTrackingEventEntity> mTrackedEvents = new ArrayList<>();
    private final List<EfunPayEntity> mPayments = new ArrayList<>();
    private final List<EfunBindEntity> mBinds = new ArrayList<>();
    private HashMap<String, Object> mPlatformParams;
    private String mPlatformState = "";

    public static synchronized EfunSDK getInstance() {
        if (sInstance == null) {
            sInstance = new EfunSDK();
        }
        return sInstance;
    }

    public void initial(Activity activity) {
        EfunResConfiguration.mContext = activity;
        Log.d(TAG, "initial " + setting(activity, "efun_game_code") + " in " + setting(activity, "efun_area"));
    }

    public void efunSetLanguage(Activity activity, EfunLanguageEnum language) {
        mLanguage = language;
    }

    public void efunLogin(final Activity activity, final EfunLoginEntity entity) {
        String[] labels = new String[SIGN_IN_KINDS.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = SIGN_IN_KINDS[i][0];
        }
        new AlertDialog.Builder(activity)
                .setTitle("登录")
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String userId = localAccount(activity, SIGN_IN_KINDS[which]);
                        long timestamp = System.currentTimeMillis();
                        mLogin = new LoginParameters(CODE_LOGIN_SUCCESS, userId, timestamp,
                                md5(userId + timestamp + setting(activity, "efun_app_key")),
                                "fb".equals(SIGN_IN_KINDS[which][1]) ? FACEBOOK_ID : "", "");
                        mKind = SIGN_IN_KINDS[which];
                        finishLogin(entity, mLogin);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finishLogin(entity, new LoginParameters(CODE_LOGIN_CANCEL, "", 0, "", "", ""));
                    }
                })
                .show();
    }

    private void finishLogin(final EfunLoginEntity entity, final LoginParameters result) {
        Log.d(TAG, "login (" + mLanguage + ") answers " + result.getCode() + " " + result.getUserId());
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                entity.getListener().onFinishLoginProcess(result);
            }
        });
    }

    public void efunPay(Activity activity, final EfunPayEntity entity) {
        mPayments.add(entity);
        final boolean paid = mNextPurchasePaid && mLogin != null;
        mNextPurchasePaid = false;
        Log.d(TAG, "pay " + entity.getPayType() + " order " + entity.getRemark() + (paid ? " paid" : " unpaid"));
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putString("remark", entity.getRemark());
                bundle.putString("productId", entity.getProductId());
                bundle.putString("payPrice", entity.getPayPrice());
                if (paid) {
                    entity.getCallback().onPaySuccess(bundle);
                } else {
                    entity.getCallback().onPayFailure(bundle);
                }
            }
        });
    }

    public void efunOpenWebPage(Activity activity, final EfunWebPageEntity entity) {
        mOpenedPages.add(entity.getPage());
        Log.d(TAG, "web page " + entity.getPage() + " opened");
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                entity.getCallback().onFinish();
            }
        });
    }

    public void efunTrackEvent(Activity activity, EfunTrackingEventEntity entity) {
        mTrackedEvents.add(entity);
        Log.d(TAG, "track " + entity);
    }

    public void efunBind(final Activity activity, final EfunBindEntity entity) {
        mBinds.add(entity);
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        final String phoneKey = "phone_" + localAccount(activity, mKind);
        if (entity.getBindType() == EfunBindEntity.EfunBindingType.CHECK_PHONE_BINDING_STATE) {
            // the state of the account whose user id is asked about
            final String phone = prefs.getString("phone_" + entity.getUserId(), "");
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    entity.getCallback().onBindResult(phone.isEmpty() ? BIND_STATE_UNBOUND : BIND_STATE_BOUND, phone);
                }
            });
            return;
        }
        final EditText phoneView = new EditText(activity);
        phoneView.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneView.setHint("手机号码");
        new AlertDialog.Builder(activity)
                .setTitle("绑定手机")
                .setView(phoneView)
                .setPositiveButton("绑定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String phone = phoneView.getText().toString().trim();
                        if (!phone.isEmpty()) {
                            prefs.edit().putString(phoneKey, phone).apply();
                        }
                    }
                })
                .setNegativeButton("关闭", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        entity.getCallback().onBindResult(BIND_PAGE_CLOSED, "close");
                    }
                })
                .show();
    }

    public void efunShowPlatform(Activity activity, EfunPlatformEntity entity) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", entity.getUserId());
        params.put("serverCode", entity.getServerId());
        params.put("roleId", entity.getRoleId());
        params.put("creditId", entity.getRoleId());
        params.put("efunLevel", entity.getRoleLevel());
        params.put("remark", entity.getRemark());
        params.put("area", setting(activity, "efun_area"));
        params.put("gameCode", setting(activity, "efun_game_code"));
        params.put("appKey", setting(activity, "efun_app_key"));
        params.put("language", setting(activity, "efun_language"));
        params.put("platformType", setting(activity, "efun_platform_type"));
        params.put("payFrom", setting(activity, "efun_pay_from"));
        params.put("loginType", mLogin == null ? "" : mKind[1]);
        params.put("timestamp", mLogin == null ? "" : String.valueOf(mLogin.getTimestamp()));
        params.put("sign", mLogin == null ? "" : mLogin.getSign());
        Log.d(TAG, "show platform " + params);
        mPlatformParams = params;
        mPlatformState = "started";
        PlatformManager.getInstance().startPlatform(activity, params);
    }

    public void efunDestoryPlatform(Activity activity) {
        Log.d(TAG, "destroy platform");
        mPlatformState = "destroyed";
        PlatformManager.getInstance().destory(activity);
    }

    public void onPause(Activity activity) {
        if (isPlatformShown()) {
            mPlatformState = "paused";
            PlatformManager.getInstance().pauseAndStop(activity);
        }
    }

    public void onResume(Activity activity) {
        if (isPlatformShown()) {
            mPlatformState = "resumed";
            PlatformManager.getInstance().resume(activity);
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Log.d(TAG, "onCreate " + (savedInstanceState != null));
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    // A test's own calls, and what the SDK was asked to do.

    /** The next purchase (of a signed-in account) is paid. */
    public void payNextPurchase() {
        mNextPurchasePaid = true;
    }

    public List<String> getOpenedPages() {
        return mOpenedPages;
    }

    public List<EfunTrackingEventEntity> getTrackedEvents() {
        return mTrackedEvents;
    }

    public List<EfunPayEntity> getPayments() {
        return mPayments;
    }

    /** The bind requests: the state checks and the bind pages opened. */
    public List<EfunBindEntity> getBinds() {
        return mBinds;
    }

    /** The start parameters of the last shown platform, or null. */
    public HashMap<String, Object> getPlatformParams() {
        return mPlatformParams;
    }

    private boolean isPlatformShown() {
        return !mPlatformState.isEmpty() && !"destroyed".equals(mPlatformState);
    }

    private static String localAccount(Context context, String[] kind) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = "user_id_" + kind[1];
        String userId = prefs.getString(key, "");
        if (TextUtils.isEmpty(userId)) {
            userId = kind[2];
            prefs.edit().putString(key, userId).apply();
        }
        return userId;
    }

    private static String setting(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
