/*
 * Routes payments through the Efun SDK. Construction starts SDK initialization on the main thread.
 * payForProduct runs init, network and login checks before getPayOrderId, which validates and
 * normalizes the product table and requests an order id, and payInSDK then builds an EfunPayEntity
 * and calls efunPay. Results, including initialization outcomes, go straight to
 * IAPWrapper.onPayResult with this object as the adapter. The order id is kept in mOrderId and
 * sent to Efun as the remark, so the order reply has to set it before payInSDK reads it.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.efun.core.callback.EfunPayCallBack;
import com.efun.sdk.entrance.EfunSDK;
import com.efun.sdk.entrance.constant.EfunPayType;
import com.efun.sdk.entrance.entity.EfunPayEntity;
import com.peltetra.Util.SdkHttpListener;
import com.peltetra.framework.java.RSDKIAP;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;

public class IAPOnlineEfun implements InterfaceIAP {
	private Context mContext = null;
	private Activity mActivity = null;
	private InterfaceIAP mAdapter = null;
	private static final String LOG_TAG = "IAPOnlineEfun";
	private String mOrderId;

	/**
	 * The context must be an Activity because it is cast for efunPay; any other Context type makes
	 * this constructor throw. Initialization starts here, so results with codes 5 and 6 can arrive
	 * before any payment is made.
	 */
	public IAPOnlineEfun(Context context) {
		this.mContext = context;
		this.mAdapter = this;
		this.mActivity = (Activity) context;
		configDeveloperInfo(Wrapper.getDeveloperInfo());
	}

	public String getOrderId() {
		return this.mOrderId;
	}

	/**
	 * Stops at the first failed check: not initialized gives code 1, no network gives code 3, a
	 * failed login gives code 1, and a successful login continues to the order request.
	 */
	public void payForProduct(final Hashtable<String, String> curCPInfo) {
		LogD("payForProduct(" + curCPInfo.toString() + ")invoked!");
		PluginWrapper.runOnMainThread(new Runnable() {
			public void run() {
				if (!EfunWrapper.getInstance().isInited()) {
					payResult(1, "init fail");
					return;
				}
				if (!EfunWrapper.getInstance().networkReachable(mContext)) {
					payResult(3, "Network not available!");
					return;
				}
				if (!EfunWrapper.getInstance().isLogined()) {
					ILoginCallback listener = new ILoginCallback() {
						@Override
						public void onFailed(int code, String msg) {
							payResult(1, "login fail,msg:" + msg);
						}

						@Override
						public void onSuccessed(int code, String msg) {
							getPayOrderId(curCPInfo);
						}
					};
					EfunWrapper.getInstance().userLogin(listener);
				} else {
					getPayOrderId(curCPInfo);
				}
			}
		});
	}

	public void setDebugMode(boolean debug) {
		LogD("setDebugMode(" + debug + ") invoked! it is not used.");
	}

	public String getPluginId() {
		LogD("getPluginId() invoked!");
		return EfunWrapper.getInstance().getPluginId();
	}

	public String getPluginVersion() {
		LogD("getPluginVersion() invoked!");
		return EfunWrapper.getInstance().getPluginVersion();
	}

	public String getSDKVersion() {
		LogD("getSDKVersion() invoked!");
		return EfunWrapper.getInstance().getSDKVersion();
	}

	/**
	 * An init success from the callback is reported as code 5 and a failure as code 6; initSDK
	 * returning false also gives code 6, with the text "initSDK false".
	 */
	private void configDeveloperInfo(final Hashtable<String, String> cpInfo) {
		LogD("configDeveloperInfo(" + cpInfo.toString() + ")invoked!");
		PluginWrapper.runOnMainThread(new Runnable() {
			public void run() {
				ILoginCallback listener = new ILoginCallback() {
					@Override
					public void onFailed(int code, String msg) {
						payResult(6, msg);
					}

					@Override
					public void onSuccessed(int code, String msg) {
						payResult(5, msg);
					}
				};

				boolean isSuccess = EfunWrapper.getInstance().initSDK(mContext, LOG_TAG, cpInfo,mAdapter, listener);
				if(!isSuccess) payResult(6, "initSDK false");
			}
		});
	}

	/**
	 * Requires the same seven keys as the order request needs, Product_Id through Server_Id; a
	 * missing one gives code 4 before any network call, and a missing EXT becomes an empty string.
	 */
	private void getPayOrderId(final Hashtable<String, String> productInfo) {
		String productId = productInfo.get("Product_Id");
		String productName = productInfo.get("Product_Name");
		String productPrice = productInfo.get("Product_Price");
		String productCount = productInfo.get("Product_Count");
		String gameUserId = productInfo.get("Role_Id");
		String gameUserName = productInfo.get("Role_Name");
		String gameServerId = productInfo.get("Server_Id");
		String productType = productInfo.get("Product_Type");
		String goldNum = productInfo.get("Coin_Num");
		String ext = productInfo.get("EXT");

		if (productId == null || productName == null || productPrice == null || productCount == null || gameUserId == null || gameUserName == null || gameServerId == null) {
			LogD("something is null");
			payResult(4, "something is null");
			return;
		}

		if (ext == null) {
			ext = "";
		}

		int intProductCount;
		float totalPrice;
		// A count or price that is not a number is reported as code 4, like a missing key.
		try {
			intProductCount = Integer.parseInt(productCount);
			if (intProductCount < 1) {
				intProductCount = 1;
			}

			totalPrice = Float.parseFloat(productPrice);
			if (totalPrice < 0.01f) {
				totalPrice = 0.01f;
			}
		} catch (NumberFormatException e) {
			payResult(4, "count or price is not a number");
			return;
		}

		totalPrice *= intProductCount;

		DecimalFormat df = new DecimalFormat("0.00");
		// 指定小数点格式
		DecimalFormatSymbols dfs = new DecimalFormatSymbols();
		dfs.setDecimalSeparator('.');
		df.setDecimalFormatSymbols(dfs);
		productPrice = df.format(totalPrice);
		LogD("productPrice is ==>"+productPrice);
		productCount = String.valueOf(intProductCount);

		// The caller's table is rewritten so payInSDK reads the total price and clamped count back
		// from it; for example price "2.5" with count "2" becomes "5.00", and a count of "0"
		// becomes "1".
		productInfo.put("Product_Price", productPrice);
		productInfo.put("Product_Count", productCount);
		productInfo.put("EXT", ext);

		final Hashtable<String, String> params = IAPWrapper.formatPayRequestData(productPrice, gameUserId, gameServerId, EfunWrapper.getInstance().getUserID(), productId, productName,
				goldNum, productType, productCount, ext);

		// The order URL is looked up by the Efun plugin name.
		String getOrderUrl = Wrapper.getSDKParm_r_order_url(EfunWrapper.getInstance().getPluginName());
		params.put("r_order_url", getOrderUrl);

		// A reply that cannot be parsed into order info gives code 1, and so does a transport
		// error.
		IAPWrapper.getPayOrderId(mContext, params, new SdkHttpListener() {
			public void onResponse(String responseString) {
				LogD("getPayOrderId onResponse:" + responseString);
				final GetOrderIdCallbackDataInfo info = IAPWrapper.handlerGetOrderIdDataFromServer(responseString);
				if (info != null) {
					mOrderId = info.orderId;
					payInSDK(productInfo);
				} else {
					payResult(1, "status error");
				}
			}

			public void onError() {
				payResult(1, "getPayOrderId onError");
			}
		});
	}

	private void payInSDK(final Hashtable<String, String> productInfo) {
		try {

			Wrapper.getSDKParm_r_nofify_url(EfunWrapper.getInstance().getPluginName());
			LogD("pay params:");
			PluginWrapper.runOnMainThread(new Runnable() {
				public void run() {

					LogD("efun pay invoke!");
					LogD("reset pay status!");

					String pid = productInfo.get("Product_Id");
					String productName = productInfo.get("Product_Name");
					String productPrice = productInfo.get("Product_Price");
					String productCount = productInfo.get("Product_Count");
					String gameUserId = productInfo.get("Role_Id");
					String gameUserName = productInfo.get("Role_Name");
					String gameServerId = productInfo.get("Server_Id");
					String productType = productInfo.get("Product_Type");
					String goldNum = productInfo.get("Coin_Num");
					// The user id is the logged-in user's, as in the order request. Role_Level is
					// not among the keys checked in getPayOrderId, so it may be null here.
					String userId = EfunWrapper.getInstance().getUserID();
					String roleLevel = productInfo.get("Role_Level");
					String ext = productInfo.get("EXT");

					// The pay state is reset before the Efun payment starts and again in both Efun
					// callbacks.
					RSDKIAP.getInstance().resetPayState();
					// The pay type is always PAY_GOOGLE in this method.
					EfunPayType efunPayType = EfunPayType.PAY_GOOGLE;
					String roleLevel2 = roleLevel;
					// The server order id goes in as the remark, the Coin_Num value as the count
					// and the formatted total as the price.
					String remark = mOrderId;
					String payCount = goldNum;
					String payPrice = productPrice;
					LogD(userId);
					LogD(gameServerId);
					LogD(gameUserId);
					LogD(gameUserName);
					LogD(roleLevel);
					LogD(remark);
					LogD(pid);
					LogD(payCount);
					LogD(payPrice);
					
					EfunPayEntity efunPayEntity = new EfunPayEntity(efunPayType, userId, gameServerId, gameUserId, gameUserName,
							roleLevel2, remark, pid, payCount, payPrice, new EfunPayCallBack() {
						
						@Override
						public void onPaySuccess(Bundle bundle) {
							RSDKIAP.getInstance().resetPayState();
							Log.i("efun", "===========success==============");
							payResult(0, "");
						}
						
						@Override
						public void onPayFailure(Bundle bundle) {
							RSDKIAP.getInstance().resetPayState();
							Log.i("efun", "===========failure==============");
							payResult(1, "fail");
						}
					});
					EfunSDK.getInstance().efunPay(mActivity, efunPayEntity);
				}
			});

		} catch (Exception e) {
			// Only exceptions from the URL lookup and the posting are caught here; the Runnable
			// runs later, outside this try.
			LogE("payInSDK error", e);
			payResult(1, "payInSDK error");
		}
	}

	protected void LogE(String msg, Exception e) {
		if (e == null) {
			Log.e(LOG_TAG, msg);
		} else {
			Log.e(LOG_TAG, msg, e);
		}
	}

	/**
	 * Writes every line whatever the debug mode; an exception from logging is passed to LogE.
	 */
	protected void LogD(String msg) {
		try {
			Log.d(LOG_TAG, msg);
		} catch (Exception e) {
			LogE("LogD error", e);
		}
	}

	/**
	 * Calls IAPWrapper.onPayResult on the calling thread, with no posting to the main thread.
	 */
	public void payResult(int code, String msg) {
		LogD("payResult( " + code + ", " + msg + ") invoked!");
		IAPWrapper.onPayResult(mAdapter, code, msg);
	}
}
