/*
 * Acts as the single entry point the game uses for init, login, pay, share, social, push,
 * analytics and lifecycle calls, forwarding each one to the RSDKUser, RSDKIAP, RSDKShare,
 * RSDKSocial, RSDKPush and RSDKAnalytics singletons. init must come first: it starts the plugin
 * system and registers one RSDKListener per plugin family through setListener. The first
 * init-success code from any family flips mInitSuccessed, replays deferred onStart/onResume,
 * caches plugin id lists and sends the activation event. Most public calls check that flag, store
 * the caller's listener in a field and dispatch, so later plugin callbacks reach whichever
 * listener was stored last. A successful login fills mPid, mPrefixPid and often
 * mCurrentLoginPluginId, which pay, setGameUserInfo, analytics and the custom-function calls then
 * read.
 */
package com.peltetra.framework.controller.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.welrano.utils.PTLog;
import com.peltetra.Util.DebugLog;
import com.peltetra.Util.DebugLogUtil;
import com.peltetra.Util.JsonUtil;
import com.peltetra.Util.MD5Util;
import com.peltetra.Util.RSDKChecker;
import com.peltetra.Util.ResourcesUtil;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.UserWrapper;
import com.peltetra.framework.Wrapper;
import com.peltetra.framework.controller.BindAccountListener;
import com.peltetra.framework.controller.ControlTime;
import com.peltetra.framework.controller.ExitListener;
import com.peltetra.framework.controller.GetFriendsInfoListener;
import com.peltetra.framework.controller.GetMyInfoListener;
import com.peltetra.framework.controller.InitListener;
import com.peltetra.framework.controller.InviteListener;
import com.peltetra.framework.controller.LoginListener;
import com.peltetra.framework.controller.PayListener;
import com.peltetra.framework.controller.PushListener;
import com.peltetra.framework.controller.RSDKPlatformInterface;
import com.peltetra.framework.controller.RSDKStatus;
import com.peltetra.framework.controller.ShareListener;
import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.peltetra.framework.controller.info.CustomerServiceInfo;
import com.peltetra.framework.controller.info.GameUserInfo;
import com.peltetra.framework.controller.info.ProductInfo;
import com.peltetra.framework.controller.info.ShareInfo;
import com.peltetra.framework.controller.info.UserInfo;
import com.peltetra.framework.java.RSDK;
import com.peltetra.framework.java.RSDKAnalytics;
import com.peltetra.framework.java.RSDKCustomFunctionListener;
import com.peltetra.framework.java.RSDKIAP;
import com.peltetra.framework.java.RSDKListener;
import com.peltetra.framework.java.RSDKParam;
import com.peltetra.framework.java.RSDKPush;
import com.peltetra.framework.java.RSDKShare;
import com.peltetra.framework.java.RSDKSocial;
import com.peltetra.framework.java.RSDKUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance holds all session state, so every listener field and plugin id is global to
 * the process and overwritten by each new call.
 */
public class RSDKPlatform extends RSDKPlatformInterface {

	/**
	 * Holds the context given to init, which init has already checked is an Activity; the dialogs
	 * in init and showExitView use it, and showExitView casts it back to Activity.
	 */
	private Context mContext;
	/**
	 * Set by loginToRsdk when exactly one login plugin is chosen, or through
	 * setCurrentLoginPluginId; while it is null or empty, exit, bindAccount, accountSwitch,
	 * getCurrencyInfo and antiAddictionQuery treat the user as not logged in.
	 */
	private String mCurrentLoginPluginId;
	private String mCurrentSharePluginId;
	private String mCurrentPayPluginId;
	private String mCurrentSocialPluginId;
	/**
	 * Filled only in loginToRsdk's multi-plugin branch, for a plugin that supports
	 * isCustomerServicePlugin; showCustomerService does nothing useful until it is set.
	 */
	private String mCurrentCustomerServicePluginId;
	/**
	 * Each listener field is replaced on every call of the matching public method, so a plugin
	 * callback always goes to the most recently supplied listener, not to the one tied to the
	 * request that caused it.
	 */
	private LoginListener mLoginListener;
	private PayListener mPayListener;
	private ShareListener mSharelistener;
	private GetFriendsInfoListener mGetFriendsInfolistener;
	private GetMyInfoListener mGetMyInfolistener;
	private InviteListener mInvitelistener;
	private PushListener mPushListener;
	private ExitListener mExitListener;
	private BindAccountListener mBindAccountListener;
	/**
	 * Turned true only inside setInitsuccess; the network-failure branch of init writes false, and
	 * nothing else changes it.
	 */
	private boolean mInitSuccessed = false;
	/**
	 * mPid is the "pid" value from the login callback JSON, and mPrefixPid is pid_prefix followed
	 * by pid; both stay "" until a login succeeds, and pay sends mPid while the analytics methods
	 * send mPrefixPid.
	 */
	private String mPid = "";
	private String mPrefixPid = "";
	/**
	 * The analytics and social lists stay null until initPluginIdList runs on init success;
	 * mLoginPluginIdList is rebuilt on each multi-plugin login.
	 */
	private ArrayList<String> mAnalyticsPluginIdList;
	private ArrayList<String> mSocialPluginIdList;
	private ArrayList<String> mLoginPluginIdList;
	/**
	 * login and pay consult this shared object and reject the call when its current state is true.
	 */
	private ControlTime mControlTime = ControlTime.getInstance();

	/**
	 * SDK单例实现
	 */
	// region 单例模式
	private static class SingletonHolder {
		/**
		 * The holder class is initialized by the JVM only on first access and only once, so the
		 * instance is created lazily on the first getInstance call without any explicit locking.
		 */
		private static final RSDKPlatform INSTANCE = new RSDKPlatform();
	}

	/**
	 * Private so getInstance is the only way to obtain the object.
	 */
	private RSDKPlatform() {
	}

	/**
	 * 获取单例对象
	 */
	public static RSDKPlatform getInstance() {
		return RSDKPlatform.SingletonHolder.INSTANCE;
	}
	// endregion

	/**
	 * 不对外暴露的接口
	 */
	// region 私有方法
	/**
	 * 设置初始化成功
	 */
	private void setInitsuccess(final String msg, final InitListener initListener) {
		// Several families report init success (user code 0, IAP code 5, share code 0, social code
		// 0); only the first one runs this body. If the user plugin and then the IAP plugin both
		// succeed, the game receives only "UserPlugin InitSuccess".
		if (!mInitSuccessed) {
			// Set before the replays below so that onStart and onResume pass checkInitCalled
			// instead of deferring themselves again.
			mInitSuccessed = true;

            //如果需要处理SDK启动才需要处理的事件
            if (RSDKStatus.isNeedCallStart) {
                onStart();
                // Cleared after the replay so a later real onStart is not mistaken for a pending
                // one.
                RSDKStatus.isNeedCallStart = false;
            }

            //如果需要处理SDK恢复时才需要处理的事件
            if (RSDKStatus.isNeedCallResume) {
                onResume();
                RSDKStatus.isNeedCallResume = false;
            }
			// Must run before bootAnalytics, which iterates mAnalyticsPluginIdList.
			initPluginIdList();
            bootAnalytics();
			// The game's success callback is posted through PluginWrapper to the main thread
			// rather than run directly on the thread delivering the plugin callback.
			PluginWrapper.postOnMainThread(new Runnable() {
				@Override
				public void run() {
					initListener.onInitSuccess(msg);
				}
			});
		}
	}

    /**
   	 * 设置监听事件
   	 */
    private void setListener(final InitListener initlistener) {
        // Called once per successful parameter check in init; each anonymous listener turns that
        // family's numeric result codes into calls on the stored listener fields.
        RSDKUser.getInstance().setListener(new RSDKListener() {
            @Override
            public void onCallBack(int code, String msg) {
                PTLog.t("USER-CALLBACK").d("[UserPlugin code:" + code + ",msg:" + msg + "]");
                // A null message becomes "" so the JSON parse and listener calls below always
                // receive a string.
                if (msg == null)
                    msg = "";
                // Code numbers are specific to the user plugin family; the IAP listener below uses
                // different meanings for the same numbers.
                switch (code) {
                    case 0: //初始化成功
                        setInitsuccess("UserPlugin InitSuccess", initlistener);
                        break;
                    case 1: //初始化失败
                        initlistener.onInitFail("UserPlugin InitFail");
                        break;
                    case 2://登录接口，登录成功
                    {
                        PTLog.t("USER-CALLBACK").d("登陆成功回调");
                        String prefix;
                        String userid;
                        String userType;
                        String thirdUserID;
                        String customData;
                        try {
                            // optString returns "" for a missing key, so a payload without
                            // pid_prefix but with pid "123" yields userid "123".
                            JSONObject infoJson = new JSONObject(msg);
                            prefix = infoJson.optString("pid_prefix");
                            mPid = infoJson.optString("pid");
                            // With pid_prefix "ab" and pid "123" the user id is "ab123"; that same
                            // value is kept in mPrefixPid as platform_user_id for analytics.
                            userid = prefix + mPid;
                            mPrefixPid = userid;
                            userType = infoJson.optString("user_type");
                            thirdUserID = infoJson.optString("third_userid");
                            customData = infoJson.optString("custom_data");
                        } catch (Exception e) {// login callback 有包含非json数据
                            PTLog.t("TIPS").e(msg);
                            // Non-JSON login data is reported as a login failure, and the break
                            // leaves the switch without building a UserInfo.
                            mLoginListener.onLoginFail("DATA FORM ERROR");
                            e.printStackTrace();
                            break;
                        }
                        String fbuserid = null;
                        //Facebook 的逻辑，2代表Facebook
                        if ("2".equals(userType)) {
                            // The Facebook id is fetched only when a login plugin id is known and
                            // that plugin supports getFacebookUserID; otherwise fbuserid stays
                            // null in UserInfo.
                            if (!TextUtils.isEmpty(mCurrentLoginPluginId) && RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "getFacebookUserID")) {
                                fbuserid = RSDKUser.getInstance().callStringFunction(mCurrentLoginPluginId, "getFacebookUserID");
                            }
                        }
                        // The token is computed locally as the MD5 of mPid alone, so the same pid
                        // always yields the same token.
                        String token = MD5Util.md5(mPid);
                        UserInfo userInfo = new UserInfo(userid, userType, fbuserid, prefix, mPid, thirdUserID, customData, token);
                        mLoginListener.onLoginSuccess(userInfo);
                    }
                        break;
                    case 5://登录接口，登录失败
                        mLoginListener.onLoginFail(msg);
                        break;
                    case 6:// 登录接口，登录取消
                        mLoginListener.onLoginCancel(msg);
                        break;
                    case 7://注销成功
                        mLoginListener.onAccountSwitchSuccess(msg);
                        break;
                    case 8://注销失败
                        mLoginListener.onAccountSwitchFail(msg);
                        break;
                    // 游戏退出。在回调函数中结束游戏
                    case 12:
                    	// The game's onSdkExit runs first and then the process ends with
                    	// System.exit(0), so any cleanup in onSdkExit has to finish synchronously.
                    	mExitListener.onSdkExit();
                        System.exit(0);
                        break;
                    case 15://切换账号成功
                        mLoginListener.onAccountSwitchSuccess(msg);
                        break;
                    case 16://切换账号失败，或者取消
                        mLoginListener.onAccountSwitchFail(msg);
                        break;
                    case 22:  //绑定第三方app账号成功
                        // Codes 22, 32 and 34 reach mBindAccountListener, which bindAccount stores
                        // before calling the plugin.
                        mBindAccountListener.onBindSuccess(msg);
                        break;
                    case 32:   //绑定第三方app账号失败
                        mBindAccountListener.onBindFail(msg);
                        break;
                    case 34:   //绑定第三方app账号取消
                        mBindAccountListener.onBindcancel();
                        break;
                    case 35:
                        // Codes 35 to 37 answer antiAddictionQuery and are delivered through the
                        // login listener.
                        mLoginListener.onAntiAddictionQueryNoCertification(msg);
                        break;
                    case 36:
                        mLoginListener.onAntiAddictionQueryAdult(msg);
                        break;
                    case 37:
                        mLoginListener.onAntiAddictionQueryNoAdult(msg);
                        break;
                    default:
                        // Any unmatched code is passed on with the code as a string, so code 40
                        // with message "x" arrives as ("40", "x").
                        mLoginListener.onCustomFunctionCallbak("" + code, msg);
                        break;
                }
            }
        });

		// For IAP, 5 and 6 report init and 0 and 2 report pay success and cancel; every other code
		// counts as a failure, and the pay listener receives fixed strings rather than the plugin
		// message.
		RSDKIAP.getInstance().setListener(new RSDKListener() {

			@Override
			public void onCallBack(int code, String msg) {
				PTLog.t("IAP-CALLBACK").d("[IAPPlugin code:" + code + ",msg:" + msg + "]");
				switch (code) {
					case 5: //初始化成功
						setInitsuccess("IAPPlugin InitSuccess", initlistener);
						break;
					case 6: //初始化失败
						initlistener.onInitFail("IAPPlugin InitFail");
						break;
					//支付接口
					case 0:
						mPayListener.onPaySuccess("pay success");
						break;
					case 2:
						mPayListener.onPayCancel("pay cancel");
						break;
					default: // 支付失败
						mPayListener.onPayFail("pay fail");
						break;

				}
			}
		});

		// Only code 1 is forwarded; the null check covers a push callback arriving before
		// startPush has stored a listener.
		RSDKPush.getInstance().setListener(new RSDKListener(){
			@Override
			public void onCallBack(int code, String msg) {
				PTLog.t("PUSH-CALLBACK").d(msg);
				switch(code){
					case 1: //推送初始化成功
						if (mPushListener != null){
							mPushListener.onPushInitSuccess(msg);
						}
						break;
					default:break;
				}
			}
		});

		// Share codes 1 and 2 both call onShareFail, so the game cannot tell a failure from a
		// cancel; code 23 is the success.
		RSDKShare.getInstance().setListener(new RSDKListener() {
			@Override
			public void onCallBack(int code, String msg) {
				PTLog.t("SHARE-CALLBACK").d("code:" + code + ",message:" + msg);
				switch (code) {
					case 0: //初始化成功
						setInitsuccess("Share InitSuccess", initlistener);
						break;
					case 23: //分享成功
						if (mSharelistener != null){
							mSharelistener.onShareSuccess(msg);
						}
						break;
					case 1: //分享失败
					case 2: //分享取消
						if (mSharelistener != null){
							mSharelistener.onShareFail(msg);
						}
						break;
					default:
						break;
				}
			}
		});

		// Only init success and the three social success codes are acted on; any other social code
		// is dropped without notifying a listener.
		RSDKSocial.getInstance().setListener(new RSDKListener() {

			@Override
			public void onCallBack(int code, String msg) {
				PTLog.t("SOCIAL-CALLBACK").d("[Socialplugin code:" + code + ",message:" + msg + "]");
				if (msg == null)
					msg = "";
				switch (code) {
					case 0: //初始化成功
						setInitsuccess("Social InitSuccess", initlistener);
						break;
					case 24: //邀请好友成功
						if (mInvitelistener != null) {
							mInvitelistener.onInviteSuccess(msg);
						}
						break;
					case 26: //获取好友信息成功
						if (mGetFriendsInfolistener != null) {
							mGetFriendsInfolistener.onGetFriendsInfoSuccess(msg);
						}
						break;
					case 29: //获取自己信息成功
						if (mGetMyInfolistener != null) {
							mGetMyInfolistener.onGetMyInfoSuccess(msg);
						}
						break;
					default:
						break;
				}
			}
		});
	}

	/**
	 * True only after some plugin reported init success, not merely after init returned.
	 */
	private boolean checkInitCalled() {
		return mInitSuccessed;
	}

	/**
	 * Returns false when there is no active network, when it is not available, or when the lookup
	 * throws; the exception message is logged.
	 */
	private boolean networkReachable(Context context) {
		boolean netAvailable = false;
		try {
			NetworkInfo networkInfo = ((ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			// getActiveNetworkInfo returns null when no network is active, which counts as
			// unreachable.
			netAvailable = networkInfo == null ? false : networkInfo.isAvailable();
		} catch (Exception e) {
			PTLog.t("TIPS").e(e.getMessage());
			e.printStackTrace();
		}
		return netAvailable;
	}
	// endregion

	/**
	 * client must interact with sdk under class,or under subclass of class
	 */
    // region sdk client
	@Override
	public void init(@NotNull Context context, @NotNull String appKey, @NotNull String appSecret,
					 @NotNull String appPrivateKey, @NotNull final InitListener initlistener) {
		PTLog.init("RSDK");
		PTLog.t("PROCEDURE").d("init() invoked");
		// The @NotNull annotations are not enforced at runtime, so the null check is done
		// explicitly and fails fast with an exception.
		if (context == null || initlistener == null) {
            throw new NullPointerException("context or initlistener cannot be null");
        }
		// Requires an Activity because showExitView casts mContext to Activity and the dialogs
		// need an Activity context.
		if (!(context instanceof Activity)){
			throw new RuntimeException("context cannot be cast to Activity");
		}
		mContext = context;
		// Each invalid key shows an error message and stops; the plugin system is not started, and
		// initlistener is not called in these branches.
		if (TextUtils.isEmpty(appKey)) {
			RSDKChecker.showErrorMessage("初始化失败，参数错误：appKey不能为null或空字符串");
        }else if (TextUtils.isEmpty(appSecret)) {
			RSDKChecker.showErrorMessage("初始化失败，参数错误：appSecret不能为null或空字符串");
        }else if (TextUtils.isEmpty(appPrivateKey)) {
			RSDKChecker.showErrorMessage("初始化失败，参数错误：privateKey不能为null或空字符串");
		} else if (!networkReachable(context)) {
			mInitSuccessed = false;
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(ResourcesUtil.getStringId(mContext, "RSDK_TEXT_PROMPT"))
					.setMessage(ResourcesUtil.getStringId(mContext, "RSDK_TEXT_NETWORK_UNREACHABLE"))
					.setCancelable(false)
					.setPositiveButton(ResourcesUtil.getStringId(mContext, "RSDK_TEXT_SURE"),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									initlistener.onInitFail("network fail");
								}
							});
			builder.create().show();
		} else {
			// Starting the plugin system and registering listeners only begins initialization;
			// success or failure arrives later through the plugin callbacks.
			RSDK.getInstance().initPluginSystem(context, appKey, appSecret, appPrivateKey, "");
			setListener(initlistener);
			//load the debug log module
			DebugLogUtil.init(context,appKey,appSecret,appPrivateKey);
			DebugLogUtil.logToServer(new DebugLog("init","",""));
		}
	}

	@Override
	public void login(String customData, @NotNull LoginListener loginlistener) {
        // The call is logged before any checks, so rejected logins also appear in the debug log.
        DebugLogUtil.logToServer(new DebugLog("login","",customData));
        PTLog.t("PROCEDURE").d("login() invoked");
        // A null mContext means init never got past its argument checks.
        if (mContext == null || loginlistener == null) {
            RSDKChecker.showErrorMessage("登录失败，参数错误：activity或loginlistener不能为null");
            return;
        }

		// Failure goes to the passed listener because mLoginListener may not have been set yet.
		if (!checkInitCalled()) {
			PTLog.t("TIPS").e("please call init first!");
			loginlistener.onLoginFail("please call init first!");
			return;
		}
		// Stored before the frequency check; login, account switch and anti-addiction callbacks
		// are all delivered to this listener.
		mLoginListener = loginlistener;
		String pData = "";
		// Both null and "" become "" before being handed to UserWrapper.
		if (customData != null && !"".equals(customData)) {
			pData = customData;
		}
		boolean currentState = mControlTime.getCurrentState();
		mControlTime.getCallbackState();
		// When the shared ControlTime state is true, the login is refused with a "too frequent"
		// failure and no plugin is called.
		if (currentState) {
			loginlistener.onLoginFail("操作太频繁,稍后再试");
			PTLog.t("TIPS").e("操作太频繁,稍后再试");
            return;
		}
		loginToRsdk(pData);
    }

	/**
	 * With plugins [A, B] where only B supports isCustomerServicePlugin, A becomes the login
	 * plugin and B the customer service plugin; with two or more ordinary plugins, login is called
	 * without an id and mCurrentLoginPluginId keeps its earlier value.
	 */
	private void loginToRsdk(String customData) {
		//set the customdata for initialization of the userWrapper
		UserWrapper.setCustomData(customData);
		ArrayList<String> loginPluginIdList = RSDKUser.getInstance().getPluginId();
		// A single plugin is used for login without checking isCustomerServicePlugin, so
		// mCurrentCustomerServicePluginId is not set on this path.
		if (loginPluginIdList.size() == 1) {
			mCurrentLoginPluginId = loginPluginIdList.get(0);
			RSDKUser.getInstance().login(mCurrentLoginPluginId, "", "");
		} else {
			mLoginPluginIdList = new ArrayList<>();
			for (String pluginId : loginPluginIdList) {
				if (!RSDKUser.getInstance().isFunctionSupported(pluginId, "isCustomerServicePlugin")) {
					mLoginPluginIdList.add(pluginId);
				}else{
					mCurrentCustomerServicePluginId = pluginId;
				}
			}
			if (mLoginPluginIdList.size() == 1){
				mCurrentLoginPluginId = mLoginPluginIdList.get(0);
				RSDKUser.getInstance().login(mCurrentLoginPluginId, "", "");
			}else{
				// With zero or several login plugins, which plugin runs is left to RSDKUser.
				RSDKUser.getInstance().login("", "");
			}
		}
	}

	@Override
	public void pay(@NotNull ProductInfo info, @NotNull PayListener payListener) {
		PTLog.t("PROCEDURE").d("pay() invoked");

        // The frequency check comes before the null checks, so a refused call reports failure
        // through the listener without examining the product.
        if (mControlTime.getCurrentState()) {
            payListener.onPayFail("操作太频繁，请稍后再试");
            return;
        }
        if (null == info || payListener == null) {
            RSDKChecker.showErrorMessage("支付失败，参数错误：ProductInfo或pluginPaylistener不能为null");
            return;
        }
		if (!checkInitCalled()) {
			PTLog.t("TIPS").e("please call init first!");
			payListener.onPayFail("please call init first!");
			return;
		}
		// Stored before product validation; when checkProductInfo rejects the product, no callback
		// is made at all.
		mPayListener = payListener;
		PTLog.t("PARAM-PAY").json(new Gson().toJson(info));
		if(!RSDKChecker.checkProductInfo(info))
            return;
		// Empty optional fields get defaults: count "1", type "gold", role level "1", VIP level
		// "0", currency "CNY", and "" for EXT and Other; a product with an empty count and
		// currency is sent as "1" and "CNY".
		Map<String, String> productInfo = new HashMap<>();
        productInfo.put("Product_Price", info.getPrice());
        productInfo.put("Product_Name", info.getProductName());
		productInfo.put("Server_Id", info.getZoneId());
		productInfo.put("Product_Count", TextUtils.isEmpty(info.getProductCount())? "1" : info.getProductCount());
        productInfo.put("Role_Id", info.getGameUserId());
        productInfo.put("Role_Name", info.getRoleUserName());
        productInfo.put("Product_Id", info.getProductId());
		productInfo.put("Product_Type", TextUtils.isEmpty(info.getProductType()) ? "gold" : info.getProductType());
		productInfo.put("Coin_Num", info.getCoinNum());
        // Carries the pid from the last successful login, or "" if no login has succeeded.
        productInfo.put("Pid", mPid);
		productInfo.put("Role_Level", TextUtils.isEmpty(info.getRoleLevel()) ? "1" : info.getRoleLevel());
		productInfo.put("Role_Vip_Level", TextUtils.isEmpty(info.getRoleVipLevel()) ? "0" : info.getRoleVipLevel());
		productInfo.put("Third_Pay", "1");
		productInfo.put("Currency_Type", TextUtils.isEmpty(info.getCurrency()) ? "CNY" : info.getCurrency());
		productInfo.put("EXT", TextUtils.isEmpty(info.getPrivateData()) ? "" : info.getPrivateData());
		productInfo.put("Other", TextUtils.isEmpty(info.getOther()) ? "" : info.getOther());

		//判断pay是支持单个渠道支付还是多渠道支付
		ArrayList<String> idArrayList = RSDKIAP.getInstance().getPluginId();
		// A single pay plugin is remembered so callFunction with type "iap" targets it; with
		// several, RSDKIAP chooses and mCurrentPayPluginId keeps its earlier value.
		if (idArrayList.size() == 1){
			mCurrentPayPluginId = idArrayList.get(0);
			RSDKIAP.getInstance().payForProduct(mCurrentPayPluginId, productInfo);
		}else{
			RSDKIAP.getInstance().payForProduct(productInfo);
		}
    }

	@Override
	public void share(@NotNull ShareInfo info, @NotNull ShareListener sharelistener) {
		PTLog.t("PROCEDURE").d("share() invoked");
		if (sharelistener == null) {
			RSDKChecker.showErrorMessage("分享失败，参数错误：sharelistener不能为null");
			return;
		}
		if (!checkInitCalled()) {
			PTLog.t("TIPS").e("please call init first!");
			sharelistener.onShareFail("please call init first!");
			return;
		}
		// Stored before the info check, so the null-info failure goes directly to this listener.
		mSharelistener = sharelistener;
		if (info == null) {
			RSDKChecker.showErrorMessage("分享失败，参数错误：ShareInfo不能为null");
			sharelistener.onShareFail("info cannot be null");
			return;
		}
		PTLog.t("PARAM-SHARE").json(new Gson().toJson(info));
		DebugLogUtil.logToServer(new DebugLog("share","",new Gson().toJson(info)));

		// The share fields travel as one JSON string under the key "data"; the caption is written
		// to both "caption" and "name".
		Map<String, String> shareInfo = new HashMap<>();
		JSONObject json = new JSONObject();
		try {
			json.put("callbackHandler", info.getCallback());
			json.put("caption", info.getCaption());
			json.put("description", info.getDescription());
			json.put("link", info.getLink());
			json.put("name", info.getCaption());
			json.put("picture",info.getPictureUrl());
			shareInfo.put("data", json.toString());
		} catch (Exception e1) {
			sharelistener.onShareFail("share fail");
			e1.printStackTrace();
		}

		ArrayList<String> sharePluginIdList = RSDKShare.getInstance().getPluginId();
		// A single share plugin is remembered so callFunction with type "share" targets it;
		// otherwise RSDKShare chooses.
		if (sharePluginIdList.size() == 1){
			mCurrentSharePluginId = sharePluginIdList.get(0);
			RSDKShare.getInstance().share(mCurrentSharePluginId, shareInfo);
		}else{
			RSDKShare.getInstance().share(shareInfo);
		}
    }

	@Override
	public void exit(@NotNull ExitListener exitlistener) {
		DebugLogUtil.logToServer(new DebugLog("exit","",""));
		if (!checkInitCalled()) {
			PTLog.t("TIPS").e("please call init first!");
			return;
		}
        if (exitlistener == null) {
            RSDKChecker.showErrorMessage("退出失败，参数错误：Exitlistener不能为null");
            return;
        }
		mExitListener = exitlistener;
		// Without a login plugin, the game is told to exit on its own through onGameExit.
		if (TextUtils.isEmpty(mCurrentLoginPluginId)) {
            exitlistener.onGameExit();
            return;
        }
		// When the plugin supports exit it is invoked on the main thread, and its result comes
		// back through the user listener, where code 12 calls onSdkExit and ends the process.
		if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "exit")) {
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "exit");
                }
            });
        } else {
            exitlistener.onGameExit();
        }
	}

	/**
	 * Show exit view
	 */
	public void showExitView() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
		alertDialogBuilder.setTitle(ResourcesUtil.getStringId(mContext, "RSDK_EXIT_TITLE"));
		alertDialogBuilder
				.setMessage(ResourcesUtil.getStringId(mContext, "RSDK_EXIT_MESSAGE"))
				.setCancelable(false)
				.setPositiveButton(ResourcesUtil.getStringId(mContext, "RSDK_TEXT_SURE"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								mExitListener.onSdkExit();
								((Activity) mContext).moveTaskToBack(true);
								android.os.Process.killProcess(android.os.Process.myPid());
								System.exit(1);
							}
						})
				.setNegativeButton(ResourcesUtil.getStringId(mContext, "RSDK_EXIT_CANCEL"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		alertDialogBuilder.create().show();
	}

	@Override
	public void setGameUserInfo(@NotNull GameUserInfo info){
		// pluginAction method,not need debug log.
		if (!checkInitCalled()) {
			PTLog.t("TIPS").e("please call init first!");
			return;
		}
		if(null == info){
			PTLog.t("TIPS").e("GameUserInfo == NULL");
			return;
		}
		// User id, user name, zone id and zone name must all be non-empty, otherwise nothing is
		// sent.
		if ( TextUtils.isEmpty(info.getGameUserId())
				|| TextUtils.isEmpty(info.getGameUserName())
				|| TextUtils.isEmpty(info.getZoneID())
				|| TextUtils.isEmpty(info.getZoneName())){
			PTLog.t("TIPS").e(info.toString());
			return;
		}
		PTLog.t("PARAM-SETGAMEUSERINFO").json(new Gson().toJson(info));

		// Maps onto the framework's GameUserInfo: isPayUser, backday and inGuide are fixed at "0",
		// the event type fills both isNew and logType, and level is converted with String.valueOf.
		com.peltetra.framework.GameUserInfo gInfo = new com.peltetra.framework.GameUserInfo();
		gInfo.platformUserID = mPid;
		gInfo.isPayUser = "0";
		gInfo.gameUserID = info.getGameUserId();
		gInfo.zoneID = info.getZoneID();
		gInfo.gameUserName = info.getGameUserName();
		gInfo.zoneName = info.getZoneName();
		gInfo.backday = "0";
		gInfo.inGuide = "0";
		gInfo.isNew = info.getEventType();
		gInfo.level = String.valueOf(info.getLevel());
		gInfo.logType = info.getEventType();
		JSONObject time = null;
		// A create time "t" becomes extData {"createTime":"t"}; an empty create time, or a JSON
		// error, leaves extData as "".
		if(!TextUtils.isEmpty(info.getCreateTime())){
			time = new JSONObject();
			try {
				time.put("createTime", info.getCreateTime());
			} catch (JSONException e) {
				time = null;
			}
		}
		gInfo.extData = time == null ? "" : time.toString();

		// Reported against the current login plugin id, which may still be null if no single login
		// plugin was chosen.
		RSDKUser.setGameUserInfo(mCurrentLoginPluginId, gInfo);
	}

	@Override
	public void invite(String message, @NotNull InviteListener inviteListener) {
		DebugLogUtil.logToServer(new DebugLog("invite","",message));
		PTLog.t("PROCEDURE").d("invite() invoked");
		if (inviteListener == null) {
			RSDKChecker.showErrorMessage("邀请失败，参数错误：invitelistener不能为null");
			return;
		}
		if (!checkInitCalled()) {
			PTLog.t("TIPS").e("please call init first!");
			inviteListener.onInviteFail("please call init first!");
			return;
		}
		mInvitelistener = inviteListener;
		JSONObject data = new JSONObject();
		try {
			// A null message is sent as "" inside the JSON under "message".
			data.put("message", message == null ? "" : message);

			HashMap<String, String> paramMap = new HashMap<>();
			paramMap.put("data", data.toString());

			// mSocialPluginIdList is set on init success, which the check above guarantees; with
			// exactly one social plugin no id is passed, otherwise the login plugin id is passed
			// as the social target.
			if (mSocialPluginIdList.size() == 1) {
				mCurrentSocialPluginId = mSocialPluginIdList.get(0);
				RSDKSocial.getInstance().inviteFriend(paramMap);
			} else {
				RSDKSocial.getInstance().inviteFriend(mCurrentLoginPluginId, paramMap);
			}
		} catch (Exception e) {
			// Any exception while building or dispatching is reported through onInviteFail with a
			// "message:" prefix.
			inviteListener.onInviteFail("message:" + e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void bindAccount(@NotNull BindAccountListener bindListener) {
		PTLog.t("PROCEDURE").d("bindAccount() invoked");
		if (bindListener == null) {
			RSDKChecker.showErrorMessage("绑定账号失败，参数错误：bindAccountlistener不能为null");
			return;
		}
		if (!checkInitCalled()) {
			PTLog.t("TIPS").e("please call init first!");
			bindListener.onBindFail("please call init first!");
			return;
		}

		mBindAccountListener = bindListener;
		// Binding needs a chosen login plugin, since the call is made on that plugin.
		if (TextUtils.isEmpty(mCurrentLoginPluginId)) {
            bindListener.onBindFail("you haven't login yet");
            return;
        }
		if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "bindAccount")) {
            // The call runs on the main thread with an empty JSON object as its single parameter.
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
					// 传入一个空的JSON对象作为参数
					JSONObject json = new JSONObject();
                    RSDKParam param = new RSDKParam(json.toString());
					RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "bindAccount", param);
                }
            });

        } else {
            bindListener.onBindFail("plugin unsupport bindaccount");
        }
	}

	@Override
	public void getMyInfo(@NotNull GetMyInfoListener getMyInfoListener) {
		DebugLogUtil.logToServer(new DebugLog("getMyInfo","",""));
		PTLog.t("PROCEDURE").d("getMyInfo invoked");
		if (getMyInfoListener == null) {
			RSDKChecker.showErrorMessage("getMyInfo失败，参数错误：getMyInfolistener不能为null");
			return;
		}
		if (!checkInitCalled()) {
			PTLog.t("TIPS").e("please call init first!");
            getMyInfoListener.onGetMyInfoFail("please call init first!");
			return;
		}
		
		mGetMyInfolistener = getMyInfoListener;
		JSONObject map = new JSONObject();
		try {
			// Requests the id, picture and name fields, with "icon" as the default icon.
			map.put("fields", "id,picture,name");
            map.put("defaultIcon","icon");

			RSDKParam param = new RSDKParam(map.toString());
			// Same dispatch rule as invite: one social plugin means no id is passed, otherwise the
			// login plugin id is used.
			if (mSocialPluginIdList.size() == 1) {
				mCurrentSocialPluginId = mSocialPluginIdList.get(0);
				RSDKSocial.getInstance().callFunction("getMyInfo", param);
			} else {
				RSDKSocial.getInstance().callFunction(mCurrentLoginPluginId, "getMyInfo", param);
			}
		} catch (Exception e) {
			getMyInfoListener.onGetMyInfoFail("message:"+e.getMessage());
			e.printStackTrace();
		}

	}

	@Override
	public void getFriendsInfo(@NotNull GetFriendsInfoListener getFriendsInfoListener) {
		DebugLogUtil.logToServer(new DebugLog("getFriendsInfo","",""));
		PTLog.t("PROCEDURE").d("getFriendsInfo invoked");
		if (getFriendsInfoListener == null) {
			RSDKChecker.showErrorMessage("获取好友列表失败，参数错误：getFriendsInfolistener不能为null");
			return;
		}
		if (!checkInitCalled()) {
			PTLog.t("TIPS").e("please call init first!");
			getFriendsInfoListener.onGetFriendsInfoFail("please call init first!");
			return;
		}

		mGetFriendsInfolistener = getFriendsInfoListener;
		JSONObject map = new JSONObject();
		try {
			// Requests the picture, name and installed fields for each friend, with "icon" as the
			// default icon.
			map.put("fields", "picture,name,installed");
            map.put("defaultIcon","icon");

			RSDKParam param = new RSDKParam(map.toString());
			if (mSocialPluginIdList.size() == 1) {
				mCurrentSocialPluginId = mSocialPluginIdList.get(0);
				RSDKSocial.getInstance().callFunction("getFriendsInfo", param);
			} else {
				RSDKSocial.getInstance().callFunction(mCurrentLoginPluginId,"getFriendsInfo", param);
			}

		} catch (Exception e) {
			getFriendsInfoListener.onGetFriendsInfoFail("message:"+e.getMessage());
			e.printStackTrace();
		}

	}

	@Override
	public String getCurrencyInfo(@NotNull Activity activity) {
		PTLog.t("PROCEDURE").d("getCurrencyInfo() invoked");
		String subAppid = "";
		if (!checkInitCalled()) {
			PTLog.t("TIPS").e("please call init first!");
			return subAppid;
		}
		if (activity == null) {
			PTLog.t("TIPS").e("activity is null");
			return subAppid;
		}
		if (TextUtils.isEmpty(mCurrentLoginPluginId)) {
			PTLog.t("TIPS").e("plugin unsupport");
			return subAppid;
		}
		if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "customAction")) {
			subAppid = RSDKUser.getInstance().callStringFunction(mCurrentLoginPluginId, "customAction");
		}
		return subAppid;
	}

	@Override
	public void accountSwitch(){
		DebugLogUtil.logToServer(new DebugLog("accountSwitch","",""));
		PTLog.t("PROCEDURE").d("accountSwitch() invoked");

		if (mLoginListener == null) {
			PTLog.t("TIPS").e("you haven't call login yet");
			return;
		}
		if (!checkInitCalled()) {
			PTLog.t("TIPS").e("please call init first!");
			mLoginListener.onAccountSwitchFail("please call init first!");
			return;
		}
		if(TextUtils.isEmpty(mCurrentLoginPluginId)){
			mLoginListener.onAccountSwitchFail("you haven't login yet!");
			PTLog.t("TIPS").e("plugin unsupport");
			return;
		}
		// Falls back in order: the plugin's accountSwitch, then its logout, then an immediate
		// success; the first two report through the user listener, for logout as codes 7 or 8.
		if(RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId,"accountSwitch")) {
			RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "accountSwitch");
		} else {
			if(RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId,"logout")){
				RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "logout");
			}else{
				mLoginListener.onAccountSwitchSuccess("Account Switch Success");
			}
		}
	}

	@Override
	public void showToolBar(int location) {
		if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "showToolBar")){
			// 调用自定义函数方法，位置以RSDKParam的参数传入
			RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "showToolBar", new RSDKParam(location));
		}
	}

	@Override
	public void hideToolBar() {
		if (RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "hideToolBar")){
			RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "hideToolBar");
		}
	}

	@Override
	public void antiAddictionQuery(){
		PTLog.t("PROCEDURE").d("antiAddictionQuery() invoked");
		if (mLoginListener == null) {
			PTLog.t("TIPS").e("you haven't call login yet");
			return;
		}
		if (!checkInitCalled()) {
			PTLog.t("TIPS").e("please call init first!");
			return;
		}
        if(TextUtils.isEmpty(mCurrentLoginPluginId))
            return;
        if(RSDKUser.getInstance().isFunctionSupported(mCurrentLoginPluginId, "antiAddictionQuery")){
			RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, "antiAddictionQuery");
        }
	}

	private String getChannelid(Activity context) {
		try {
			String subChannelname = getCurrencyInfo(context);
			if (!TextUtils.isEmpty(subChannelname)) {

				Hashtable<String, String> devinfo = Wrapper.getDeveloperInfo();
				if (devinfo.containsKey("movga_currency_subappid")) {
					String product_ids = devinfo.get("movga_currency_subappid");
					if (!TextUtils.isEmpty(product_ids)) {
						JSONObject projuctIDs = new JSONObject();
						String[] strs = product_ids.split(",");
						for (int i = 0; i < strs.length; i++) {
							if (strs[i].split("=").length == 2) {
								projuctIDs.put(strs[i].split("=")[0],
										strs[i].split("=")[1]);
							}
						}
						if (!TextUtils.isEmpty(projuctIDs
								.optString(subChannelname))) {
							return projuctIDs.optString(subChannelname);
						}
					}
				}
			}

		} catch (Exception e) {
			PTLog.t("TIPS").e(e.getMessage());
		}
		if (!TextUtils.isEmpty(Wrapper.getChannelParm_r_sub_app_id(""))) {
			return Wrapper.getChannelParm_r_sub_app_id("");
		}
		return "";
	}

	@Override
	public String getSubAppId() {
		return RSDK.getSubAppId();
	}

	@Override
	public void showCustomerService(@NotNull CustomerServiceInfo info) {
		if (!checkInitCalled()) {
			PTLog.t("TIPS").e("please call init first!");
            return;
		}
        if(null == info){
            RSDKChecker.showErrorMessage("显示客服失败，参数错误：CustomerServiceInfo不能为null");
            return;
        }
		PTLog.t("PARAM-showCustomerService").json(new Gson().toJson(info));
		if(TextUtils.isEmpty(info.getGameUserId()) ||
				TextUtils.isEmpty(info.getGameUserName()) ||
				TextUtils.isEmpty(info.getZoneId())){
			RSDKChecker.showErrorMessage("显示客服失败，参数错误：GameUserId，GameUserName，ZoneId不能为null或空字符串");
			return;
		}
		if (TextUtils.isEmpty(mCurrentCustomerServicePluginId)) {
			PTLog.t("TIPS").e("you haven't login yet");
		} else {
			if (RSDKUser.getInstance().isFunctionSupported(mCurrentCustomerServicePluginId, "showFAQs")) {
				JSONObject data = new JSONObject();
				try {
					// 必须传入这些参数，给客服显示用户大概信息
					data.put("roleId", info.getGameUserId());
					data.put("roleName", info.getGameUserName());
					data.put("level", info.getLevel());
					data.put("zoneId", info.getZoneId());

					RSDKParam param = new RSDKParam(data.toString());
					RSDKUser.getInstance().callFunction(mCurrentCustomerServicePluginId, "showFAQs", param);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				PTLog.t("TIPS").e("showFAQs unsupport");
			}
		}
	}
	// endregion

	/**
	 * 初始化方法，与RSDK连接的，游戏不用调用
	 */
	// region 封装内部调用方法
	/**
	 * 获取支持该某操作的插件ID
	 */
	private void initPluginIdList() {
		mAnalyticsPluginIdList = new ArrayList<>();
		mSocialPluginIdList = new ArrayList<>();
		if (RSDKAnalytics.getInstance().getPluginId() != null)
			mAnalyticsPluginIdList = RSDKAnalytics.getInstance().getPluginId();
		if(RSDKSocial.getInstance().getPluginId() != null)
			mSocialPluginIdList = RSDKSocial.getInstance().getPluginId();
	}

	/**
	 * 格式化用户统计信息数据Map数据后返回
	 */
	private HashMap<String, String> formatUserAnalyticsDataToMap(AnalyticsInfo info){
		HashMap<String, String> params = new HashMap<>();
		params.put("game_user_id", info.getGameUserID());
		params.put("game_user_name", info.getGameUserName());
		params.put("platform_user_id", mPrefixPid);
		params.put("timestamp", info.getRegistTimestamp());
		params.put("level",(TextUtils.isEmpty(info.getRoleLevel()) ? "0" : info.getRoleLevel()));
		params.put("vip_level",(TextUtils.isEmpty(info.getRoleVipLevel())? "0" : info.getRoleVipLevel()));
		params.put("server_id",info.getZoneID());
		params.put("server_name",info.getZoneName());
		params.put("sub_app_id", (info.getSubAppId() == null ? "" :info.getSubAppId()));
		params.put("other", (TextUtils.isEmpty(info.getOther()) ? "" : info.getOther()));
		return params;
	}
	// endregion

	/**
	 * 开放给游戏的接口
	 */
	// region 统计接口
	private void bootAnalytics(){
		Map<String, String> params = new HashMap<>();
		for (String pluginId : mAnalyticsPluginIdList) {
			RSDKAnalytics.getInstance().logEvent(pluginId,"activated_app",params);
		}
	}

	@Override
	public void loginAnalytics(@NotNull AnalyticsInfo loginAnalyticsData){
		PTLog.t("PROCEDURE").d("loginAnalytics() invoked");
		PTLog.t("PARAM-LOGINANALYTICS").json(new Gson().toJson(loginAnalyticsData));
		if(!RSDKChecker.checkUserAnalyticsData(loginAnalyticsData,"登录"))
			return;

		HashMap<String, String> params = formatUserAnalyticsDataToMap(loginAnalyticsData);
		for (String pluginId : mAnalyticsPluginIdList) {
			RSDKAnalytics.getInstance().logEvent(pluginId,"completed_login",params);
		}
	}

	@Override
	public void registAnalytics(@NotNull AnalyticsInfo registerAnalyticsData){
		PTLog.t("PROCEDURE").d("registAnalytics() invoked");
		PTLog.t("PARAM-REGISTANALYTICS").json(new Gson().toJson(registerAnalyticsData));

		if(!RSDKChecker.checkUserAnalyticsData(registerAnalyticsData,"注册"))
			return;

		HashMap<String, String> params = formatUserAnalyticsDataToMap(registerAnalyticsData);
		for (String pluginId : mAnalyticsPluginIdList) {
			RSDKAnalytics.getInstance().logEvent(pluginId,"completed_registration",params);
		}
	}

	@Override
	public void updateAnalytics(@NotNull AnalyticsInfo updateAnalyticsData){
        PTLog.t("PROCEDURE").d("updateAnalytics() invoked");
        PTLog.t("PARAM-UPDATEANALYTICS").json(new Gson().toJson(updateAnalyticsData));
        if(!RSDKChecker.checkUserAnalyticsData(updateAnalyticsData,"升级"))
			return;
        HashMap<String, String> params = formatUserAnalyticsDataToMap(updateAnalyticsData);
        for (String pluginId : mAnalyticsPluginIdList) {
            RSDKAnalytics.getInstance().logEvent(pluginId,"user_update",params);
        }
	}

	@Override
	public void onlineAnalytics(@NotNull AnalyticsInfo onlineAnalyticsData){
		PTLog.t("PROCEDURE").d("onlineAnalytics() invoked");

		PTLog.t("PARAM-ONLINEANALYTICS").json(new Gson().toJson(onlineAnalyticsData));
        if(null == onlineAnalyticsData) {
            RSDKChecker.showErrorMessage("在线时长统计失败，参数错误：AnalyticsInfo不能为null");
			return;
		}
        if (TextUtils.isEmpty(onlineAnalyticsData.getGameUserID())) {
            RSDKChecker.showErrorMessage("在线时长统计失败，参数错误：gameUserID不能为null或空字符串");
			return;
		}
		if (TextUtils.isEmpty(onlineAnalyticsData.getZoneID())) {
			RSDKChecker.showErrorMessage("在线时长统计失败，参数错误：zoneID不能为null或空字符串");
			return;
		}
        // The pattern accepts digits only; empty ids were rejected just above, so "12" passes and
        // "s12" fails.
        if (!onlineAnalyticsData.getZoneID().matches("^[0-9]*$")) {
            RSDKChecker.showErrorMessage("在线时长统计失败，参数错误：zoneID格式不正确，须由纯数字组成");
            return;
        }

        HashMap<String, String> params = new HashMap<>();
		params.put("game_user_id",onlineAnalyticsData.getGameUserID());
        params.put("server_id", onlineAnalyticsData.getZoneID());
		params.put("other", (TextUtils.isEmpty(onlineAnalyticsData.getOther()) ? "" : onlineAnalyticsData.getOther()));
        for (String pluginId : mAnalyticsPluginIdList) {
            RSDKAnalytics.getInstance().logEvent(pluginId, "heartbeat", params);
        }
	}

	@Override
	public void tutorialAnalytics(@NotNull AnalyticsInfo tutorialAnalyticsData){
		PTLog.t("PROCEDURE").d("tutorialAnalytics() invoked");
		PTLog.t("PARAM-TUTORIALANALYTICS").json(new Gson().toJson(tutorialAnalyticsData));
		if(null == tutorialAnalyticsData) {
			RSDKChecker.showErrorMessage("新手引导完成统计失败，参数错误：AnalyticsInfo不能为null");
			return;
		}
		if (TextUtils.isEmpty(tutorialAnalyticsData.getGameUserID())) {
			DebugLogUtil.logToServer(new DebugLog("新手引导完成统计",
					"新手引导完成统计失败，参数错误：gameUserID不能为null或空字符串", new Gson().toJson(tutorialAnalyticsData)));
			RSDKChecker.showErrorMessage("新手引导完成统计失败，参数错误：gameUserID不能为null或空字符串");
			return;
		}
		if (TextUtils.isEmpty(tutorialAnalyticsData.getZoneID())) {
			DebugLogUtil.logToServer(new DebugLog("新手引导完成统计",
					"新手引导完成统计失败，参数错误：zoneID不能为null或空字符串", new Gson().toJson(tutorialAnalyticsData)));
			RSDKChecker.showErrorMessage("新手引导完成统计失败，参数错误：zoneID不能为null或空字符串");
			return;
		}
		if (!tutorialAnalyticsData.getZoneID().matches("^[0-9]*$")) {
			DebugLogUtil.logToServer(new DebugLog("新手引导完成统计",
					"新手引导完成统计失败，参数错误：zoneID格式不正确，须由纯数字组成", new Gson().toJson(tutorialAnalyticsData)));
			RSDKChecker.showErrorMessage("新手引导完成统计失败，参数错误：zoneID格式不正确，须由纯数字组成");
			return;
		}
		DebugLogUtil.logToServer(new DebugLog("新手引导完成统计",
				"", new Gson().toJson(tutorialAnalyticsData)));

		HashMap<String, String> params = new HashMap<>();
        params.put("game_user_id",tutorialAnalyticsData.getGameUserID());
		params.put("server_id", tutorialAnalyticsData.getZoneID());
		params.put("other", (TextUtils.isEmpty(tutorialAnalyticsData.getOther()) ? "" : tutorialAnalyticsData.getOther()));
		// Sent as "completed_tutorial" with game_user_id, server_id and other.
		for (String pluginId : mAnalyticsPluginIdList) {
			RSDKAnalytics.getInstance().logEvent(pluginId, "completed_tutorial", params);
		}
	}

	@Override
	public void tutorialStepAnalytics(@NotNull AnalyticsInfo tutorialStepAnalyticsData){
		PTLog.t("PROCEDURE").d("tutorialStepAnalytics() invoked");
		PTLog.t("PARAM-TUTORIALSTEPANALYTICS").json(new Gson().toJson(tutorialStepAnalyticsData));
		if(null == tutorialStepAnalyticsData) {
			RSDKChecker.showErrorMessage("新手引导步数统计失败，参数错误：AnalyticsInfo不能为null");
			return;
		}

		if (TextUtils.isEmpty(tutorialStepAnalyticsData.getGameUserID())) {
			DebugLogUtil.logToServer(new DebugLog("新手引导步数统计",
					"新手引导步数统计失败，参数错误：gameUserID不能为null或空字符串", new Gson().toJson(tutorialStepAnalyticsData)));
			RSDKChecker.showErrorMessage("新手引导步数统计失败，参数错误：gameUserID不能为null或空字符串");
			return;
		}
		if (TextUtils.isEmpty(tutorialStepAnalyticsData.getZoneID())) {
			DebugLogUtil.logToServer(new DebugLog("新手引导步数统计",
					"新手引导步数统计失败，参数错误：zoneID不能为null或空字符串", new Gson().toJson(tutorialStepAnalyticsData)));
			RSDKChecker.showErrorMessage("新手引导步数统计失败，参数错误：zoneID不能为null或空字符串");
			return;
		}
		if (!tutorialStepAnalyticsData.getZoneID().matches("^[0-9]*$")) {
			DebugLogUtil.logToServer(new DebugLog("新手引导步数统计",
					"新手引导步数统计失败，参数错误：zoneID格式不正确，须由纯数字组成", new Gson().toJson(tutorialStepAnalyticsData)));
			RSDKChecker.showErrorMessage("新手引导步数统计失败，参数错误：zoneID格式不正确，须由纯数字组成");
			return;
		}
		if (TextUtils.isEmpty(tutorialStepAnalyticsData.getStep())) {
			DebugLogUtil.logToServer(new DebugLog("新手引导步数统计",
					"新手引导步数统计失败，参数错误：step不能为null或空字符串", new Gson().toJson(tutorialStepAnalyticsData)));
			RSDKChecker.showErrorMessage("新手引导步数统计失败，参数错误：step不能为null或空字符串");
			return;
		}
		if (!tutorialStepAnalyticsData.getStep().matches("^[0-9]*$")) {
			DebugLogUtil.logToServer(new DebugLog("新手引导步数统计",
					"新手引导步数统计失败，参数错误：step格式不正确，须由纯数字组成", new Gson().toJson(tutorialStepAnalyticsData)));
			RSDKChecker.showErrorMessage("新手引导步数统计失败，参数错误：step格式不正确，须由纯数字组成");
			return;
		}

		DebugLogUtil.logToServer(new DebugLog("新手引导步数统计",
				"", new Gson().toJson(tutorialStepAnalyticsData)));
		HashMap<String, String> params = new HashMap<>();
		params.put("game_user_id", tutorialStepAnalyticsData.getGameUserID());
		params.put("server_id", tutorialStepAnalyticsData.getZoneID());
		params.put("step", tutorialStepAnalyticsData.getStep());
		params.put("other", (TextUtils.isEmpty(tutorialStepAnalyticsData.getOther()) ? "" : tutorialStepAnalyticsData.getOther()));
		for (String pluginId : mAnalyticsPluginIdList) {
			RSDKAnalytics.getInstance().logEvent(pluginId, "tutorial_step", params);
		}
	}

	@Override
	public void payAnalytics(@NotNull AnalyticsInfo payAnalyticsData){
		PTLog.t("PROCEDURE").d("payAnalytics() invoked");
		PTLog.t("PARAM-PAYANALYTICS").json(new Gson().toJson(payAnalyticsData));
		if(!RSDKChecker.checkPayAnalyticsData(payAnalyticsData))
			return;
		HashMap<String, String> params = new HashMap<>();
		params.put("game_user_id",payAnalyticsData.getGameUserID());
		params.put("game_user_name", payAnalyticsData.getGameUserName());
		params.put("platform_user_id", mPrefixPid);
		params.put("level",(TextUtils.isEmpty(payAnalyticsData.getRoleLevel())?"1":payAnalyticsData.getRoleLevel()));
		params.put("vip_level", (TextUtils.isEmpty(payAnalyticsData.getRoleVipLevel()) ? "0" : payAnalyticsData.getRoleVipLevel()));
		params.put("server_id", payAnalyticsData.getZoneID());
		params.put("server_name", payAnalyticsData.getZoneName());
		params.put("game_orderid",payAnalyticsData.getOrderID());
		params.put("currency",(TextUtils.isEmpty(payAnalyticsData.getCurrency()) ? "CNY" : payAnalyticsData.getCurrency()));
		params.put("price", payAnalyticsData.getPrice());
		// The coin number is sent as num_items and the product count as num_transactions.
		params.put("num_items",payAnalyticsData.getCoinNum());
		params.put("num_transactions",(TextUtils.isEmpty(payAnalyticsData.getProductCount()) ? "1" : payAnalyticsData.getProductCount()));
		params.put("content_type",(TextUtils.isEmpty(payAnalyticsData.getProductType()) ? "gold" : payAnalyticsData.getProductType()));
		params.put("other", (TextUtils.isEmpty(payAnalyticsData.getOther()) ? "" : payAnalyticsData.getOther()));
		for (String pluginId : mAnalyticsPluginIdList) {
			RSDKAnalytics.getInstance().logEvent(pluginId, "completed_pay", params);
		}
	}

	@Override
	public void customAnalytics(@NotNull AnalyticsInfo customAnalyticsData) {
		PTLog.t("PROCEDURE").d("customAnalytics() invoked");
		PTLog.t("PARAM-CUSTOMANALYTICS").json(new Gson().toJson(customAnalyticsData));
		HashMap<String, String> params = new HashMap<>();
		params.put("custom_event_name",customAnalyticsData.getCustomEventName());
		params.put("other", (TextUtils.isEmpty(customAnalyticsData.getOther()) ? "" : customAnalyticsData.getOther()));

		for (String pluginId : mAnalyticsPluginIdList) {
			RSDKAnalytics.getInstance().logEvent(pluginId, "custom", params);
		}
	}
	// endregion

	//推送
	@Override
	public void startPush(@NotNull PushListener pushListener){
		if (pushListener == null) {
			RSDKChecker.showErrorMessage("推送失败，参数错误：pushListener不能为null");
			return;
		}
		if (!checkInitCalled()) {
			PTLog.t("TIPS").e("please call init first!");
			pushListener.onPushInitFail("please call init first!");
			return;
		}
		mPushListener = pushListener;
		RSDKPush.getInstance().startPush();
	}

	@Override
	public void closePush(){
		if (!checkInitCalled()) {
			PTLog.t("TIPS").e("please call init first!");
			return;
		}
		RSDKPush.getInstance().closePush();
	}

	@Override
	public void setAlias(String alias){
		if (!checkInitCalled()) {
			PTLog.t("TIPS").e("please call init first!");
			return;
		}
		RSDKPush.getInstance().setAlias(alias);
	}

	@Override
	public void delAlias(String alias){
		if (!checkInitCalled()) {
			PTLog.t("TIPS").e("please call init first!");
			return;
		}
		RSDKPush.getInstance().delAlias(alias);
	}

	@Override
	public void setTags(ArrayList<String> tags){
		if (!checkInitCalled()) {
			PTLog.t("TIPS").e("please call init first!");
			return;
		}
		RSDKPush.getInstance().setTags(tags);
	}

	@Override
	public void delTags(ArrayList<String> tags){
		if (!checkInitCalled()) {
			PTLog.t("TIPS").e("please call init first!");
			return;
		}
		RSDKPush.getInstance().delTags(tags);
	}

    /**
     * 	All the standard methods interface collection
     */
    // region 标准生命周期函数
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		PTLog.t("PROCEDURE").d("onActivityResult() invoked");
		DebugLogUtil.logToServer(new DebugLog("onActivityResult","",""));
		PluginWrapper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStart() {
		if (!checkInitCalled()) {
            RSDKStatus.isNeedCallStart = true;
			return;
		}
        PTLog.t("PROCEDURE").d("onStart() invoked");
        DebugLogUtil.logToServer(new DebugLog("onStart","",""));
		PluginWrapper.onStart();
	}

    @Override
    public void onPause() {
        PTLog.t("PROCEDURE").d("onPause() invoked");
        DebugLogUtil.logToServer(new DebugLog("onPause","",""));
        PluginWrapper.onPause();

    }

    @Override
    public void onResume() {
		if (!checkInitCalled()) {
            RSDKStatus.isNeedCallResume = true;
			return;
		}
        PTLog.t("PROCEDURE").d("onResume() invoked");
        DebugLogUtil.logToServer(new DebugLog("onResume","",""));
        PluginWrapper.onResume();
    }

    @Override
    public void onStop() {
        PTLog.t("PROCEDURE").d("onStop() invoked");
        DebugLogUtil.logToServer(new DebugLog("onStop","",""));
        PluginWrapper.onStop();
    }

    @Override
    public void onRestart() {
        PTLog.t("PROCEDURE").d("onRestart() invoked");
        DebugLogUtil.logToServer(new DebugLog("onRestart","",""));
        PluginWrapper.onRestart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        DebugLogUtil.logToServer(new DebugLog("onNewIntent","",""));
        PluginWrapper.onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        DebugLogUtil.logToServer(new DebugLog("onWindowFocusChanged","",""));
        PluginWrapper.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onDestory() {
        DebugLogUtil.logToServer(new DebugLog("onDestory","",""));
        PluginWrapper.onDestroy();
        RSDK.getInstance().release();
    }
    // endregion

    // region current plugin id
    public void setCurrentLoginPluginId(String currentLoginPluginId) {
        this.mCurrentLoginPluginId = currentLoginPluginId;
    }

	public void setCurrentPayPluginId(String currentPayPluginId) {
		this.mCurrentPayPluginId = currentPayPluginId;
	}

	public void setCurrentSharePluginId(String currentSharePluginId) {
		this.mCurrentSharePluginId = currentSharePluginId;
	}
    // endregion

    // custom function call：用于游戏自定义方法，进行数据通讯
    public void callStringFunction(String functionType, String functionName, String params, RSDKCustomFunctionListener functionListener)  {
		boolean hasParam;
		if (params != null && !params.isEmpty()){
			hasParam = true;
		}else{
			hasParam = false;
		}

        RSDKParam rsdkParam = null;
        if (hasParam){
			try {
				rsdkParam = new RSDKParam(JsonUtil.jsonStringToMap(params));
			} catch (JSONException e) {
				rsdkParam = new RSDKParam(params);
			}
		}

		if ("user".equals(functionType)) {
			if (hasParam){
				RSDKUser.getInstance().callStringFunction(mCurrentLoginPluginId, functionName, functionListener, rsdkParam);
			}else{
				RSDKUser.getInstance().callStringFunction(mCurrentLoginPluginId, functionName, functionListener);
			}
		} else if ("iap".equals(functionType)) {
			if (hasParam){
				RSDKIAP.getInstance().callStringFunction(mCurrentPayPluginId, functionName, functionListener, rsdkParam);
			}else{
				RSDKIAP.getInstance().callStringFunction(mCurrentPayPluginId, functionName, functionListener);
			}
		} else if ("social".equals(functionType)) {
			if (hasParam){
				RSDKSocial.getInstance().callStringFunction(mCurrentLoginPluginId, functionName, functionListener, rsdkParam);
			}else{
				RSDKSocial.getInstance().callStringFunction(mCurrentLoginPluginId, functionName, functionListener);
			}
		} else if("share".equals(functionType)) {
			if (hasParam){
				RSDKShare.getInstance().callStringFunction(mCurrentSharePluginId, functionName, functionListener, rsdkParam);
			}else{
				RSDKShare.getInstance().callStringFunction(mCurrentSharePluginId, functionName, functionListener);
			}
		}
    }

    /**
     * Unlike the listener form, parameters that are not valid JSON are not passed through as text:
     * the error is logged and "" is returned. An unknown function type also returns "".
     */
    public String callStringFunction(String functionType, String functionName, String params) {
        String value;
		try{
			boolean hasParam = true;
			if (params == null || params.isEmpty()){
				hasParam = false;
			}

			RSDKParam rsdkParam = null;
			if (hasParam){
				rsdkParam = new RSDKParam(JsonUtil.jsonStringToMap(params));
			}

			if ("user".equals(functionType)) {
				value = hasParam ? RSDKUser.getInstance().callStringFunction(mCurrentLoginPluginId, functionName, rsdkParam)
						: RSDKUser.getInstance().callStringFunction(mCurrentLoginPluginId, functionName);
			} else if ("iap".equals(functionType)) {
				value = hasParam ? RSDKIAP.getInstance().callStringFunction(mCurrentPayPluginId, functionName, rsdkParam)
						: RSDKIAP.getInstance().callStringFunction(mCurrentPayPluginId, functionName);
			} else if ("social".equals(functionType)) {
				value = hasParam ? RSDKSocial.getInstance().callStringFunction(mCurrentLoginPluginId, functionName, rsdkParam)
						: RSDKSocial.getInstance().callStringFunction(mCurrentLoginPluginId, functionName);
			} else if ("share".equals(functionType)) {
				value = hasParam ? RSDKShare.getInstance().callStringFunction(mCurrentSharePluginId, functionName, rsdkParam)
						: RSDKShare.getInstance().callStringFunction(mCurrentSharePluginId, functionName);
			}else{
                value = "";
            }
		}catch (JSONException e) {
			PTLog.t("TIPS").e("调用自定义方法失败，请传入正确格式的json串");
            value = "";
		}
        return value;
    }

	/**
	 * Same parameter handling and routing as the listener form of callStringFunction, without a
	 * result; an unknown type is ignored.
	 */
	public void callFunction(String functionType, String functionName, String params) {
		boolean hasParam;
		if (params != null && !params.isEmpty()) {
			hasParam = true;
		} else {
			hasParam = false;
		}

		RSDKParam rsdkParam = null;
		if (hasParam) {
			try {
				rsdkParam = new RSDKParam(JsonUtil.jsonStringToMap(params));
			} catch (JSONException e) {
				rsdkParam = new RSDKParam(params);
			}
		}

		if ("user".equals(functionType)) {
			if (hasParam) {
				RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, functionName, rsdkParam);
			} else {
				RSDKUser.getInstance().callFunction(mCurrentLoginPluginId, functionName);
			}
		} else if ("iap".equals(functionType)) {
			if (hasParam) {
				RSDKIAP.getInstance().callFunction(mCurrentPayPluginId, functionName, rsdkParam);
			} else {
				RSDKIAP.getInstance().callFunction(mCurrentPayPluginId, functionName);
			}
		} else if ("social".equals(functionType)) {
			if (hasParam) {
				RSDKSocial.getInstance().callFunction(mCurrentLoginPluginId, functionName, rsdkParam);
			} else {
				RSDKSocial.getInstance().callFunction(mCurrentLoginPluginId, functionName);
			}
		} else if ("share".equals(functionType)) {
			if (hasParam) {
				RSDKShare.getInstance().callFunction(mCurrentSharePluginId, functionName, rsdkParam);
			} else {
				RSDKShare.getInstance().callFunction(mCurrentSharePluginId, functionName);
			}
		}
	}
}
