/*
 * Connects a host activity to the Facebook SDK. initSDK stores the activity and registers one
 * login callback on a shared CallbackManager, and it routes activity results into that manager
 * through PluginWrapper. getFriendsInfo and getMyinfo set the static actiontype. Each then either
 * queries the Graph API with the current token or starts a login, whose success handler branches
 * on actiontype to run the same query. Friend pages collect in a static list: later pages are
 * fetched over OkHttp on a worker thread and parsed back on the main thread. Results reach the
 * game through SocialEfunFacebook.actionResult or the caller's ILoginCallback.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookWrapper
{

	/**
	 * facebook login的日志标签
	 */
	private static final String LOG_TAG = "FacebookWrapper";

	/**
	 * 宿主Activity
	 */
	private static Activity mActivity = null;

	/**
	 * 是否已经初始化？
	 */
	private static boolean mIsInited = false;

	private static boolean mDebug = false;
	/**
	 * Fallback app link taken from "facebook_inviteUrl" in the init table; inviteFriends uses it
	 * when the request data has no applinkUrl.
	 */
	private static String _inviteUrl;
	
	public static final int FB_ACTION_TYPE_LOGIN = 1;
	public static final int FB_ACTION_TYPE_BIND_USER = 2;
	public static final int FB_ACTION_TYPE_LOGIN_AND_POST_FEED = 3;
	public static final int FB_ACTION_TYPE_LOGIN_AND_GET_FRIEND = 4;
	public static final int FB_ACTION_TYPE_LOGIN_AND_GET_MYINFO = 5;
	public static final int FB_ACTION_TYPE_LOGIN_AND_SHOW_SOCIAL_VIEW = 6;

	/**
	 * Tells the shared login success handler which query to run next; getFriendsInfo and getMyinfo
	 * set it before they may start a login, so the most recent caller decides.
	 */
	public static int actiontype = 0;
	public static int _callbackHandler = 0;
	/**
	 * Friend records gathered across all Graph pages of one request, returned as the list's
	 * toString form.
	 */
	private static ArrayList<JSONObject> sendtogamelist = null;
	private static String fbParms_getfriend;
	private static String fbParms_defaultpic;
	private static String fbParms_getmyinfo;

	/**
	 * Created in initSDK and shared by the login, share and game request callbacks; activity
	 * results reach it only through the hook set up in setActivityCallback.
	 */
	private static CallbackManager callbackManager;

	public static boolean initSDK(final Activity activity, Hashtable<String, String> info, final ILoginCallback callback)
	{
		// A repeated call returns true without replacing the activity or invite URL and without
		// calling the callback again.
		if (mIsInited) { return true; }

		mActivity = activity;
		
		_inviteUrl = info.get("facebook_inviteUrl");
		Log.w(LOG_TAG, "facebook app inviteUrl:" + _inviteUrl);

		FacebookSdk.sdkInitialize(mActivity);

		callbackManager = CallbackManager.Factory.create();

		// Only success does anything; cancel and error are empty, so a failed or cancelled login
		// for friends or profile never produces a result for the game.
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>()
		{
			@Override
			public void onSuccess(LoginResult loginResult)
			{

				// Any other actiontype, including the initial 0, ends a successful login with no
				// follow-up.
				switch (actiontype)
				{
				case FB_ACTION_TYPE_LOGIN_AND_GET_FRIEND:
					doGetfriendsInfo(loginResult.getAccessToken());
					break;

				case FB_ACTION_TYPE_LOGIN_AND_GET_MYINFO:
					doGetMyinfo(loginResult.getAccessToken());
					break;

				default:

				}

			}

			@Override
			public void onCancel()
			{
			}

			@Override
			public void onError(FacebookException exception)
			{
			}

		});

		// This must run before any login or dialog, or their activity results never reach
		// callbackManager.
		setActivityCallback();

		//开启设置成功
		callback.onSuccessed(0, "init success");

		mIsInited = true;
		return mIsInited;
	}




	protected static void doGetMyinfo(AccessToken accessToken) {

		GraphRequest request = GraphRequest.newMeRequest(
				accessToken, new GraphRequest.GraphJSONObjectCallback()
				{
					@Override
					public void onCompleted(JSONObject jsonObject,
							GraphResponse response)
					{
                        if(response.getError()!=null){
                        	returnMyInfoDataToGame("{}");
						}else{
						try
						{
							String picurl = jsonObject.getJSONObject("picture").getJSONObject("data").getString("url");
							if(picurl!=null){
								picurl = picurl.replace("https://", "http://");
							}
							JSONObject myInfo = new JSONObject();
							myInfo.put("name", jsonObject.getString("name"));
							myInfo.put("id", jsonObject.getString("id"));
							myInfo.put("picture", picurl);
							returnMyInfoDataToGame(myInfo.toString());
						}
						catch (Exception e)
						{
							returnMyInfoDataToGame("{}");
						}
						
						}

					}
				}
				);

		Bundle parameters = new Bundle();

		// The fields list comes from the latest getMyinfo call.
		parameters.putString("fields", fbParms_getmyinfo);

		request.setParameters(parameters);
		request.executeAsync();
	
		
	}




	/**
	 * 是否已经初始化?
	 */
	public static boolean isInited()
	{

		return mIsInited;
	}

	public static boolean networkReachable(Context context)
	{
		// Stays false when there is no active network or the service lookup throws.
		boolean bisConnFlag = false;
		try
		{
			ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo network = conManager.getActiveNetworkInfo();
			if (network != null)
			{
				bisConnFlag = network.isAvailable();
			}
		}
		catch (Exception e)
		{
			Log.e("getActiveNetworkInfo", e.getMessage());
			e.printStackTrace();
		}

		return bisConnFlag;
	}

	private static void setActivityCallback()
	{

		PluginWrapper.setActivityCallback(new IActivityCallback()
		{
			@Override
			public void onResume()
			{
				Log.d(LOG_TAG, "onResume() invoked!");
			}

			@Override
			public void onPause()
			{
				Log.d(LOG_TAG, "onPause() invoked!");
			}

			@Override
			public void onDestroy()
			{
			}

			@Override
			public void onStart()
			{
			}

			@Override
			public void onRestart()
			{
			}

			@Override
			public void onStop()
			{
			}

			@Override
			public void onBackPressed()
			{
			}

			@Override
			public void onConfigurationChanged(Configuration newConfig)
			{
			}

			@Override
			public void onActivityResult(int requestCode, int resultCode,
					Intent data)
			{
				// The only path by which login, share and game request results reach their
				// registered callbacks.
				callbackManager.onActivityResult(requestCode, resultCode, data);

			}

			@Override
			public void onNewIntent(Intent intent)
			{
			}

			@Override
			public void onSaveInstanceState(Bundle outState)
			{
			}

			@Override
			public void onCreate(Bundle savedInstanceState)
			{
			}

			@Override
			public void onWindowFocusChanged(boolean hasFocus)
			{
			}

		});

	}

	public static void setDebugMode(boolean debug)
	{
		mDebug = debug;
	}

	public static void share(Activity activity, Hashtable<String, String> info, final ILoginCallback iLoginCallback)
	{
		if (info != null)
		{

			JSONObject data = null;
			String dataString = info.get("data");
			try
			{
				// Missing or malformed "data" reports code 1 and returns before any dialog is
				// built.
				data = new JSONObject(dataString);
			}
			catch (Exception e)
			{
				iLoginCallback.onFailed(1, "share data error");
				return;
			}

			// Echoed back on success, e.g. 7 gives {"success":1,"callbackHandler":7}; optInt gives
			// 0 when the key is absent.
			final int callbackHandler = data.optInt("callbackHandler");

			ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
					.setContentTitle(data.optString("name"))
					.setContentDescription(data.optString("description"))
					.setContentUrl(Uri.parse(data.optString("link")))
					.setImageUrl(Uri.parse(data
							.optString("picture"))).build();

			ShareDialog shareDialog = new ShareDialog(activity);
			shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>()
			{
				@Override
				public void onSuccess(Sharer.Result result)
				{
					iLoginCallback.onSuccessed(23, "{\"success\":1,\"callbackHandler\":" + callbackHandler + "}");
				}

				@Override
				public void onError(FacebookException error)
				{
					iLoginCallback.onFailed(1, error.getMessage());
				}

				@Override
				public void onCancel()
				{
					// Cancel reports code 2; errors report code 1 with the SDK message.
					iLoginCallback.onFailed(2, "SHARE CANCEL");
				}
			});
			shareDialog.show(shareLinkContent);

		}

	}

	public static void inviteFriends(Activity activity, Hashtable<String, String> hashtable, final ILoginCallback iLoginCallback)
	{

	}

	public static void getFriendsInfo(String parms)
	{

		final JSONObject data;
		try
		{
			data = new JSONObject(parms);
			fbParms_getfriend = data.optString("fields");
			// Used by parserUser as the replacement for GIF avatars; empty when the request has no
			// defaultIcon.
			fbParms_defaultpic = (data.has("defaultIcon") ? data.optString("defaultIcon") : "");
			if (fbParms_defaultpic == null)
				fbParms_defaultpic = "";
			actiontype = FB_ACTION_TYPE_LOGIN_AND_GET_FRIEND;
			AccessToken accessToken = AccessToken.getCurrentAccessToken();
			// A login is started when there is no token, when it is expired, when its string form
			// marks it removed or when it lacks user_friends; the login success handler then calls
			// doGetfriendsInfo because actiontype was set above.
			if (accessToken == null || accessToken.isExpired() || accessToken.toString().contains("ACCESS_TOKEN_REMOVED") || !accessToken.getPermissions().contains("user_friends"))
			{
				LoginManager.getInstance().logInWithReadPermissions(
						mActivity,
						Arrays.asList("user_friends", "public_profile"));
			}
			else
			{
				doGetfriendsInfo(accessToken);
			}

		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}

	}

	private static void doGetfriendsInfo(AccessToken accessToken)
	{

		// Each request starts a new list, so friends from an earlier request are dropped.
		sendtogamelist = new ArrayList<JSONObject>();
		GraphRequest request = GraphRequest.newMyFriendsRequest(
				accessToken,
				new GraphRequest.GraphJSONArrayCallback()
				{
					@Override
					public void onCompleted(JSONArray friends,
							GraphResponse response)
					{
						// On a Graph error or an empty first page, the game receives the list as
						// it stands, here "[]".
						if(response.getError()!=null){
						
							returnFriendDataToGame(sendtogamelist.toString());
						}else{	


						
						if (friends.length() == 0)
						{
							returnFriendDataToGame(sendtogamelist.toString());
						}
						else
						{
							// The whole response object is parsed rather than the friends array,
							// so that its paging block can lead to later pages.
							parserFriend(response.getJSONObject());
						}}

					}

				});
		Bundle parameters = new Bundle();
		// The fields list comes from the latest getFriendsInfo call.
		parameters.putString("fields", fbParms_getfriend);
		request.setParameters(parameters);
		request.executeAsync();

	}
	
	private static void returnFriendDataToGame(String response){
	    

		SocialEfunFacebook.actionResult(26, response);
		
	}

	
	
	/**
	 * Adds this page's users, then follows its paging block; a JSON error, such as a missing
	 * "paging" key, ends the walk and returns what has been collected.
	 */
	private static void parserFriend(JSONObject jsonObject)
	{

		try
		{
			if (jsonObject != null)
			{

				JSONArray array = jsonObject.getJSONArray("data");
				parserUser(array);

				JSONObject pageinfo = jsonObject.getJSONObject("paging");
				parserNextUser(pageinfo);

			}

		}
		catch (JSONException e)
		{
			e.printStackTrace();
			returnFriendDataToGame(sendtogamelist.toString());
		}

	}

	private static void parserNextUser(final JSONObject nextFriendJsonObject)
	{

		try
		{
			// With a next link, fetching goes on and nothing is returned yet; without one, the
			// collected list goes back to the game.
			if (nextFriendJsonObject.has("next"))
			{
				final String nextUrl = nextFriendJsonObject.getString("next");
				if (!nextUrl.equals(""))
				{
					// The HTTP call blocks, so it runs on a new thread instead of the caller's.
					Thread thread = new Thread(new Runnable()
					{
						@Override
						public void run()
						{

							httpRequest(nextUrl);
						}

					});
					thread.start();
				}
			}
			else
			{
				returnFriendDataToGame(sendtogamelist.toString());
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

	}

	private static void httpRequest(String url)
	{
		String body = null;
		try
		{
			// On a network failure body stays null; the main-thread step then cannot parse it and
			// returns the collected list.
			body = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// The page is read here, on the request's thread; the list goes on from the main thread, as
		// the first page's does.
		final String page = body;
		PluginWrapper.runOnMainThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					parserFriend(new JSONObject(page));
				}
				catch (Exception e)
				{
					returnFriendDataToGame(sendtogamelist.toString());
				}
			}
		});
	}

	private static void parserUser(JSONArray jsonArray)
	{

		if (jsonArray != null)
		{
			for (int i = 0; i < jsonArray.length(); i++)
			{
				try
				{
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String picurl = jsonObject.getJSONObject("picture").getJSONObject("data").getString("url");
					if(picurl!=null && !picurl.equals("")){
						picurl = picurl.replace("https://", "http://");
						if(picurl.endsWith(".gif")||picurl.endsWith(".GIF")||picurl.indexOf(".gif?")>0||picurl.indexOf(".GIF?")>0){
							picurl = fbParms_defaultpic;
						}
					}
					JSONObject friend = new JSONObject();
					friend.putOpt("name", jsonObject.getString("name"));
					friend.putOpt("id", jsonObject.getString("id"));
					friend.putOpt("picture", picurl);

					addfriendsInfo(friend);

				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

			}
		}

	}

	private static void addfriendsInfo(JSONObject friend)
	{

		// Guards a call that arrives before any list was created.
		if (sendtogamelist == null)
		{
			sendtogamelist = new ArrayList<JSONObject>();
		}
		sendtogamelist.add(friend);

	}

	public static void getMyinfo(String parms) {

		final JSONObject data;
		try
		{
			data = new JSONObject(parms);
			fbParms_getmyinfo = data.optString("fields");
			fbParms_defaultpic = (data.has("defaultIcon") ? data.optString("defaultIcon") : "");
			if (fbParms_defaultpic == null)
				fbParms_defaultpic = "";
			actiontype = FB_ACTION_TYPE_LOGIN_AND_GET_MYINFO;
			AccessToken accessToken = AccessToken.getCurrentAccessToken();
			// A login is started unless the current token is unexpired, not marked removed and
			// holds the email permission; the login itself asks only for public_profile.
			if (accessToken == null || accessToken.isExpired() || accessToken.toString().contains("ACCESS_TOKEN_REMOVED") || !accessToken.getPermissions().contains("email"))
			{
				LoginManager.getInstance().logInWithReadPermissions(
						mActivity,
						Arrays.asList("public_profile"));
			}
			else
			{
				doGetMyinfo(accessToken);
			}

		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}

	
	
	}

	private static void returnMyInfoDataToGame(String response){
	    
		Log.d(LOG_TAG, response);
		// Both the success and the failure paths of doGetMyinfo end here.
		SocialEfunFacebook.actionResult(29, response);
		
	}


	/**
	 * Uses an app invite with the request's applinkUrl if there is one, else one with the
	 * configured invite URL, else a game request limited to people who do not use the app. The
	 * invite paths show nothing when AppInviteDialog.canShow() is false and report no result
	 * either way.
	 */
	public static void inviteFriends(Map<String, String> data)
	{
		Log.d(LOG_TAG, data.toString());
        
        String dataString  = data.get("data");
		JSONObject info;
		try
		{
			info = new JSONObject(dataString );
			String applinkUrl = info.optString("applinkUrl");
			if(!TextUtils.isEmpty(applinkUrl)) 
			{
				if(AppInviteDialog.canShow()) {
				   AppInviteContent content = new AppInviteContent.Builder()
				    .setApplinkUrl(applinkUrl)
				    .build();
				AppInviteDialog.show(mActivity, content);
				}
			}
			else if (!TextUtils.isEmpty(_inviteUrl))
			{
				if(AppInviteDialog.canShow()) {
					   AppInviteContent content = new AppInviteContent.Builder()
					    .setApplinkUrl(_inviteUrl)
					    .build();
					AppInviteDialog.show(mActivity, content);
				}
			} 
			else 
			{
				GameRequestDialog requestDialog = new GameRequestDialog(mActivity);
				requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {

					@Override
					public void onSuccess(GameRequestDialog.Result result)
					{
						 JSONObject json = new JSONObject();
						 try {
							// Success always reports code 0, result "0" and an empty uid array,
							// whatever the dialog's result holds.
							json.putOpt("code", 0);
							 JSONObject response = new JSONObject();
							 response.putOpt("result", "0");
							 JSONArray uids = new JSONArray();
							 response.putOpt("uid", uids);
							 json.putOpt("data", response);
							 SocialEfunFacebook.actionResult(24, json.toString());
						} catch (JSONException e) {
						}		
					}

					@Override
					public void onCancel()
					{
						
					}

					@Override
					public void onError(FacebookException error)
					{
						
					}
				});
				String msg = info.optString("message"); 
				// An empty or missing message falls back to "PLAY WITH ME".
				if("".equals(msg)) msg = "PLAY WITH ME";
				Log.d(LOG_TAG, msg);
				GameRequestContent content = new GameRequestContent.Builder().setMessage(msg).setFilters(GameRequestContent.Filters.APP_NON_USERS).build();
				requestDialog.show(content);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		


	}


	

}
