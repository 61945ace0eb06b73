/*
 * Exposes a set of methods to JavaScript running in a WebView, turning string or JSON-string
 * arguments from page script into calls on the RSDKPlatform singleton. Asynchronous results go
 * back to the page as javascript: URLs. These call an RSDKClient function, or a named socket
 * object's webSocketCallback, with an RSDKCode constant and a quoted payload. Every value spliced
 * into those URLs passes through jsString, so it arrives as one JavaScript string literal. Most
 * replies are posted to the WebView so that loadUrl runs on its thread, because bridge methods are
 * invoked on a background thread. Socket objects live in a name-keyed map, so createWebSocket must
 * run for a name before connect, send or disconnect use it.
 */
package rsdk.webgame;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.welrano.utils.PTLog;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.controller.LoginListener;
import com.peltetra.framework.controller.PayListener;
import com.peltetra.framework.controller.ShareListener;
import com.peltetra.framework.controller.impl.RSDKPlatform;
import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.peltetra.framework.controller.info.ProductInfo;
import com.peltetra.framework.controller.info.ShareInfo;
import com.peltetra.framework.controller.info.UserInfo;
import com.peltetra.framework.java.RSDKCustomFunctionListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rsdk.webgame.websocket.RWebSocket;
import rsdk.webgame.websocket.RWebSocketCallback;

public class RSDKPlatformAppInterface {
	private Context mContext;
	private WebView	mWebView;
    /**
     * Keys are the JavaScript-side object names passed to createWebSocket. A second create with
     * the same name replaces the stored instance.
     */
    private Map<String,RWebSocket> mRWebSocketContainer;

	RSDKPlatformAppInterface(Context c, WebView webView) {

		mContext = c;
		mWebView = webView;
		mRWebSocketContainer = new HashMap<String,RWebSocket>();
	}

	/* RSDK接口 */
	/**
	 * RSDK登录
	 * @param customData 自定义数据
	 * @remark 登录结果在LoginListener的回调方法中说明
	 * @see LoginListener
	 */
	@JavascriptInterface
	public void login(String customData) {

		// Each listener outcome is reported through RSDKClient.loginCallback, with a different
		// RSDKCode constant as the first argument.
		RSDKPlatform.getInstance().login(customData, new LoginListener() {

			@Override
			public void onLoginSuccess(UserInfo userInfo) {

				final String userID = userInfo.getUserId();
				final String userType = userInfo.getUserType();
				final String fbUserID = userInfo.getFbUserId();
				final String prefix = userInfo.getPrefix();
				final String customData = userInfo.getCustomData();
				final String token = userInfo.getToken();

                // Android's JSONObject.put removes the key for a null value, so any null user
                // field is simply absent from the JSON the page receives.
                final JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("userId",userID);
                    jsonObject.put("userType",userType);
                    jsonObject.put("fbUserId",fbUserID);
                    jsonObject.put("prefix",prefix);
                    jsonObject.put("customData",customData);
                    jsonObject.put("token",token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

				mWebView.post(new Runnable() {
					public void run() {

						// The JSON text is quoted a second time by jsString, so the page receives
						// a string it must parse, not an object.
						mWebView.loadUrl("javascript:RSDKClient.loginCallback(RSDKCode.RET_LOGIN_SUCCESS," + jsString(jsonObject.toString()) + ")");
					}
				});
			}

			@Override
			public void onLoginFail(final String msg) {

				mWebView.post(new Runnable() {
					public void run() {

						mWebView.loadUrl("javascript:RSDKClient.loginCallback(RSDKCode.RET_LOGIN_FAIL," + jsString(msg) + ")");
					}
				});
			}

			@Override
			public void onLoginCancel(final String msg) {

				mWebView.post(new Runnable() {
					public void run() {

						mWebView.loadUrl("javascript:RSDKClient.loginCallback(RSDKCode.RET_LOGIN_CANCEL," + jsString(msg) + ")");
					}
				});
			}

			@Override
			public void onAccountSwitchSuccess(final String msg) {

				mWebView.post(new Runnable() {
					public void run() {

						// Account-switch outcomes reuse loginCallback with the logout codes, so
						// the page sees a successful switch as a logout.
						mWebView.loadUrl("javascript:RSDKClient.loginCallback(RSDKCode.RET_LOGOUT_SUCCESS," + jsString(msg) + ")");
					}
				});
			}
			@Override
			public void onAccountSwitchFail(final String msg) {

				mWebView.post(new Runnable() {
					public void run() {

						mWebView.loadUrl("javascript:RSDKClient.loginCallback(RSDKCode.RET_LOGOUT_FAIL," + jsString(msg) + ")");
					}
				});
			}
			// Account-switch cancel and the three anti-addiction results forward nothing to the
			// page.
			@Override
			public void onAccountSwitchCancel(String msg) {


			}

			@Override
			public void onAntiAddictionQueryNoCertification(String s) {

			}

			@Override
			public void onAntiAddictionQueryNoAdult(String s) {

			}

			@Override
			public void onAntiAddictionQueryAdult(String s) {

			}

			@Override
			public void onCustomFunctionCallbak(final String code, final String msg) {

				mWebView.post(new Runnable() {
					public void run() {

						// Unlike the other branches, the code is passed as a quoted string rather
						// than an RSDKCode constant.
						mWebView.loadUrl("javascript:RSDKClient.loginCallback(" + jsString(code) + "," + jsString(msg) + ")");
					}
				});
			}

		});
	}

	@JavascriptInterface
	public void logout() {

		// No listener is passed here, so this method itself sends nothing back to the page.
		RSDKPlatform.getInstance().accountSwitch();
	}

	@JavascriptInterface
	public void logEvent(String eventCode, String eventInfo) {

		System.out.println("调用壳子统计方法---->eventCode:" + eventCode + " and eventInfo:" + eventInfo);
		// eventInfo must be JSON object text; text that fails to parse is caught below and the
		// event is dropped. optString yields an empty string for any missing key, so absent fields
		// reach the analytics info as "".
		try {
			JSONObject jsonObject=new JSONObject(eventInfo);
			String gameUserId = jsonObject.optString("gameUserId");
			String gameUserName = jsonObject.optString("gameUserName");
			String roleLevel = jsonObject.optString("roleLevel");
			String roleVipLevel = jsonObject.optString("roleVipLevel");
			String serverId = jsonObject.optString("serverId");
			String serverName = jsonObject.optString("serverName");
			String registerTime = jsonObject.optString("registerTime");
			String step = jsonObject.optString("step");
			String orderId = jsonObject.optString("orderId");
			String price = jsonObject.optString("price");
			String productCount = jsonObject.optString("productCount");
			String coinNum = jsonObject.optString("coinNum");
			String productType = jsonObject.optString("productType");
			String currency = jsonObject.optString("currency");
			String customEventName = jsonObject.optString("customEventName");
			String other = jsonObject.optString("other");
			// The event code selects the analytics call, and each branch copies only its own
			// subset of the parsed fields. For example, code "-2" with
			// {"gameUserId":"42","step":"3"} calls tutorialStepAnalytics with user "42", zone ""
			// and step "3". Codes not listed here, including "-6", do nothing.
			if ("-1".equals(eventCode)) {
				AnalyticsInfo info = new AnalyticsInfo();

				info.setGameUserID(gameUserId);
				info.setGameUserName(gameUserName);
				info.setRoleLevel(roleLevel);
				info.setRoleVipLevel(roleVipLevel);
				// The page's serverId and serverName are stored as the zone ID and zone name.
				info.setZoneID(serverId);
				info.setZoneName(serverName);
				info.setRegistTimestamp(registerTime);
				RSDKPlatform.getInstance().loginAnalytics(info);
			} else if ("-2".equals(eventCode)) {
				AnalyticsInfo info = new AnalyticsInfo();

				info.setGameUserID(gameUserId);
				info.setZoneID(serverId);
				info.setStep(step);
				RSDKPlatform.getInstance().tutorialStepAnalytics(info);
			} else if ("-3".equals(eventCode)) {
				AnalyticsInfo info = new AnalyticsInfo();

				info.setGameUserID(gameUserId);
				info.setGameUserName(gameUserName);
				info.setRoleLevel(roleLevel);
				info.setRoleVipLevel(roleVipLevel);
				info.setZoneID(serverId);
				info.setZoneName(serverName);
				info.setRegistTimestamp(registerTime);
				RSDKPlatform.getInstance().registAnalytics(info);
			} else if ("-4".equals(eventCode)) {
				AnalyticsInfo info = new AnalyticsInfo();

				info.setGameUserID(gameUserId);
				info.setGameUserName(gameUserName);
				info.setRoleLevel(roleLevel);
				info.setRoleVipLevel(roleVipLevel);
				info.setZoneID(serverId);
				info.setZoneName(serverName);
				info.setOrderID(orderId);
				info.setPrice(price);
				info.setProductCount(productCount);
				info.setCoinNum(coinNum);
				info.setProductType(productType);
				info.setCurrency(currency);
				RSDKPlatform.getInstance().payAnalytics(info);
			} else if ("-5".equals(eventCode)) {
				AnalyticsInfo info = new AnalyticsInfo();
				info.setGameUserID(gameUserId);
				info.setGameUserName(gameUserName);
				info.setRoleLevel(roleLevel);
				info.setRoleVipLevel(roleVipLevel);
				info.setZoneID(serverId);
				info.setZoneName(serverName);
				info.setRegistTimestamp(registerTime);

				RSDKPlatform.getInstance().updateAnalytics(info);
			} else if ("-7".equals(eventCode)) {
				AnalyticsInfo info = new AnalyticsInfo();
				info.setGameUserID(gameUserId);
				info.setZoneID(serverId);
				RSDKPlatform.getInstance().tutorialAnalytics(info);
			} else if ("-8".equals(eventCode)) {
				AnalyticsInfo info = new AnalyticsInfo();
				info.setCustomEventName(customEventName);
				info.setOther(other);
				RSDKPlatform.getInstance().customAnalytics(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void  pay(String eventInfo) {

		try {
			JSONObject jsonObject = new JSONObject(eventInfo);
			String price = jsonObject.optString("price");
			String productId = jsonObject.optString("productId");
			String productName = jsonObject.optString("productName");
			String coinNum = jsonObject.optString("coinNum");
			String productCount = jsonObject.optString("productCount");
			String productType = jsonObject.optString("productType");
			String serverId = jsonObject.optString("serverId");
			String gameUserId = jsonObject.optString("gameUserId");
			String roleUserName = jsonObject.optString("gameUserName");
			String roleLevel = jsonObject.optString("roleLevel");
			String roleVipLevel = jsonObject.optString("roleVipLevel");
			String currency = jsonObject.optString("currency");
			String privateData = jsonObject.optString("privateData");
			ProductInfo info = new ProductInfo();
			info.setPrice(price);
			info.setProductId(productId);
			info.setProductName(productName);
			info.setCoinNum(coinNum);
			info.setProductCount(productCount);
			info.setProductType(productType);
			info.setZoneId(serverId);
			info.setGameUserId(gameUserId);
			info.setRoleUserName(roleUserName);
			info.setRoleLevel(roleLevel);
			info.setRoleVipLevel(roleVipLevel);
			info.setCurrency(currency);
			info.setPrivateData(privateData);

			RSDKPlatform.getInstance().pay(info, new PayListener() {
				@Override
				public void onPaySuccess(String msgContent) {
				}

				@Override
				public void onPayFail(String msgContent) {
				}

				@Override
				public void onPayCancel(String msgContent) {
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void  share(String eventInfo) {

		try {
			// The page's keys title, desc, link and imageurl map to the caption, description, link
			// and picture URL.
			JSONObject jsonObject=new JSONObject(eventInfo);
			String caption = jsonObject.optString("title");
			String description = jsonObject.optString("desc");
			String link = jsonObject.optString("link");
			String pictureUrl = jsonObject.optString("imageurl");

			final ShareInfo info = new ShareInfo();
			info.setCaption(caption);
			info.setDescription(description);
			info.setLink(link);
			info.setPictureUrl(pictureUrl);

            // The share call is handed to PluginWrapper.runOnMainThread rather than made on the
            // bridge thread. info is final so that this Runnable can capture it.
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    RSDKPlatform.getInstance().share(info,new ShareListener(){
                        @Override
                        public void onShareSuccess(final String status) {
                            mWebView.post(new Runnable() {
                                public void run() {
                                    mWebView.loadUrl("javascript:RSDKClient.shareCallback(RSDKCode.RET_SHARE_SUCCESS," + jsString(status) + ")");
                                }
                            });
                        }

                        @Override
                        public void onShareFail(final String msg) {
                            mWebView.post(new Runnable() {
                                public void run() {
                                    mWebView.loadUrl("javascript:RSDKClient.shareCallback(RSDKCode.RET_SHARE_FAIL," + jsString(msg) + ")");
                                }
                            });
                        }
                    });
                }
            });
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public String callStringFunction(final String functionType, final String functionName, final String functionParam) {

		final String result = RSDKPlatform.getInstance().callStringFunction(functionType, functionName, functionParam);

		mWebView.post(new Runnable() {
			public void run() {

				mWebView.loadUrl("javascript:RSDKClient." + functionName + "Callback(" + jsString(result) + ")");
			}
		});
		return result;
	}

	@JavascriptInterface
	public void callFunction(String functionType, String functionName,String functionParam) {

		RSDKPlatform.getInstance().callFunction(functionType, functionName, functionParam);
	}

	@JavascriptInterface
	public void callCustomFunctionWithCallback(final String functionType, final String functionName, final String functionParam) {

		// The result arrives later through the listener and goes to the same
		// RSDKClient.<functionName>Callback name that callStringFunction uses.
		RSDKPlatform.getInstance().callStringFunction(functionType, functionName, functionParam,new RSDKCustomFunctionListener(){
			public void onCallBack(final String status) {
				mWebView.post(new Runnable() {
					public void run() {

						mWebView.loadUrl("javascript:RSDKClient." + functionName + "Callback(" + jsString(status) + ")");
					}
				});
			}
		});
	}

	/**
	 * @function 获取子渠道
	 */
	@JavascriptInterface
	public String getSubAppId() {

		// As with callStringFunction, the value is returned and also posted to the page callback.
		final String subAppId = RSDKPlatform.getInstance().getSubAppId();

		mWebView.post(new Runnable() {
			public void run() {

				mWebView.loadUrl("javascript:RSDKClient.getSubAppIdCallback(" + jsString(subAppId) + ")");
			}
		});
		return subAppId;
	}

	/**
	 * @function 获取游戏版本号
	 */
	@JavascriptInterface
	public String getVersion() {

		// "1" is kept when the package lookup fails or the RSDKClient_GAME_VERSION meta-data key
		// is missing.
		String version = "1";
		try {
			ApplicationInfo appInfo = mContext.getPackageManager()
					.getApplicationInfo(mContext.getPackageName(),
							PackageManager.GET_META_DATA);

			if (appInfo.metaData != null && appInfo.metaData.get("RSDKClient_GAME_VERSION") != null) {
				// String.valueOf accepts any meta-data type, so an integer value 5 becomes "5".
				version=String.valueOf(appInfo.metaData.get("RSDKClient_GAME_VERSION"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		final String versionTemp=version;
		mWebView.post(new Runnable() {
			public void run() {

				mWebView.loadUrl("javascript:RSDKClient.getVersionCallback(" + jsString(versionTemp) + ")");
			}
		});
		return version;
	}

	/**
	 * @function 获取android系统版本
	 */
	@JavascriptInterface
	public String getAndroidAPILevel() {

		// Decimal text of the running API level, for example "28".
		return Build.VERSION.SDK_INT+"";
	}

	/**
	 * @function 获取设备唯一id
	 */
	@JavascriptInterface
	public String getDeviceId() {
		return "0";
	}

	/**
	 * @function 连接RWebSocket服务器
	 */
	@JavascriptInterface
	public void connectWebSocket(String rWebSocketObjName, String hostUrl) {
		// Precondition: createWebSocket was called earlier with the same name; otherwise get
		// returns null and this call throws a NullPointerException.
		mRWebSocketContainer.get(rWebSocketObjName).connect(hostUrl);
	}

	/**
	 * @function 主动向服务端发送消息
	 * @para String rWebSocketObjName:调用的RWebSocket类(一个网页中可以加载多个RWebSocket类)
	 * @para String msg：将要发送的指令内容
	 */
	@JavascriptInterface
	public void sendWebSocketMessage(String rWebSocketObjName, String msg) {
		// Same precondition as connectWebSocket: the name must already be registered by
		// createWebSocket.
		mRWebSocketContainer.get(rWebSocketObjName).sendMessage(msg);
	}

	/**
	 * @function 主动断开 WebSocket 服务器
	 */
	@JavascriptInterface
	public void disconnectWebSocket(String rWebSocketObjName) {
		// Only calls disconnect; the instance stays in the map, so the same name can be connected
		// again.
		mRWebSocketContainer.get(rWebSocketObjName).disconnect();
	}

	/**
	 * @function 创建RWebSocket工具类供网页进行调用
	 * @para String rWebSocketObjName:调用的RWebSocket类(一个网页中可以加载多个RWebSocket类)
	 */
	@JavascriptInterface
	public void createWebSocket(final String rWebSocketObjName) {
		// The callback maps RWebSocket's string codes to RSDKCode constants and invokes
		// <rWebSocketObjName>.webSocketCallback(code, msg) on the page. Codes not matched by a
		// case are ignored.
		RWebSocket rWebSocket = new RWebSocket(mContext, new RWebSocketCallback() {
			@Override
			public void onCallback(String code, final String msg) {
				switch (code){
					case "1":
						// 连接成功
						mWebView.loadUrl("javascript:"+rWebSocketObjName+".webSocketCallback(RSDKCode.RET_WEBSOCKET_CONNECT_SUCCEED,"
								+ jsString(msg)+")");
						break;

					case "-1":
						mWebView.loadUrl("javascript:"+rWebSocketObjName+".webSocketCallback(RSDKCode.RET_WEBSOCKET_CONNECT_FAIL,"
								+ jsString(msg)+")");
						// 连接失败
						break;

					case "-2":
						mWebView.loadUrl("javascript:"+rWebSocketObjName+".webSocketCallback(RSDKCode.RET_WEBSOCKET_CONNECT_DIS,"
								+ jsString(msg)+")");
						// 连接中断
						break;

					case "-3":
						mWebView.loadUrl("javascript:"+rWebSocketObjName+".webSocketCallback(RSDKCode.RET_WEBSOCKET_CONNECT_TIMEOUT,"
								+ jsString(msg)+")");
						// 连接超时
						break;

					case "2":
						// 收到服务端发过来的消息
						mWebView.loadUrl("javascript:"+rWebSocketObjName+".webSocketCallback(RSDKCode.RET_WEBSOCKET_RECEIVE_MSG_SUCCEED,"
								+ jsString(msg)+")");
						break;

					case "-99":
						mWebView.loadUrl("javascript:"+rWebSocketObjName+".webSocketCallback(RSDKCode.RET_WEBSOCKET_ERROR,"
								+ jsString(msg)+")");
						break;
				}

			}
		});

		// Replaces any earlier instance stored under the same name.
		mRWebSocketContainer.put(rWebSocketObjName,rWebSocket);

	}

	/**
	 * Encodes a value as a JavaScript string literal for a javascript: URL.
	 */
	private static String jsString(String value) {
		return JSONObject.quote(String.valueOf(value)).replace("%", "\\u0025");
	}

	/**
	 * 检测网络是否可用
	 * @param context  The context of this application has
	 */
	private boolean networkReachable(Context context) {

		// getActiveNetworkInfo returns null when there is no active network, which gives false.
		// Any exception, such as a missing network-state permission, is logged and also gives
		// false.
		boolean reachable;
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			reachable = (info != null) && info.isAvailable();
		} catch (Exception e) {
			PTLog.t("TIPS").e(e.getMessage());
			e.printStackTrace();
			reachable = false;
		}
		return reachable;
	}
}
