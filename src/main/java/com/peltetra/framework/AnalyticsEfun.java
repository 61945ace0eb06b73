/*
 * Forwards game analytics events to the Efun SDK's tracking. logEvent copies role and server
 * details from the parameter map into static fields, then, depending on the event id, posts a
 * runnable to the main thread that builds an EfunTrackingEventEntity from those fields and sends
 * it through EfunSDK. The static fields are shared by every instance and every call, and the
 * "custom" branch overwrites them again from a JSON string. Every other interface method here is
 * empty or returns null, except isSupportFunction, which answers by looking at EfunWrapper's
 * method names.
 */
package com.peltetra.framework;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.efun.sdk.entrance.EfunSDK;
import com.efun.sdk.entrance.entity.EfunTrackingEventEntity;

import java.lang.reflect.Method;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsEfun implements InterfaceAnalytics
{
	public static final String LOG_TAG = "AnalyticsEfun";
    private Context mContext = null;
    /**
     * Static so the posted runnables can reach it; each constructor call replaces it, so the last
     * instance created wins.
     */
    private static Activity mActivity = null;
    /**
     * These role fields are read by the runnables when they run on the main thread, not when they
     * are posted, so a later logEvent call made before a runnable runs changes what that runnable
     * sends.
     */
    public static String Role_Name ="";
    public static String Server_Name ="";
    public static String Role_Level ="";
    public static String Vip_Lv ="";
    public static String Server_Id ="";
    public static String Role_Id="";
    public static String Efun_Pid;
    public static String deal_Role_Level;
    
    public AnalyticsEfun(Context context) 
    {
        this.mContext = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) context;
        configDeveloperInfo(Wrapper.getDeveloperInfo());
    }
	
    private void configDeveloperInfo(Hashtable<String, String> cpInfo) 
    {
    }
    
    @Override
    public String getPluginId() 
    {
        return null;
    }

    @Override
    public String getPluginVersion() 
    {
        return null;
    }

    @Override
    public String getSDKVersion() 
    {
        return null;
    }
    
    /**
     * Matches by name only, ignoring parameter types, over the public methods getMethods returns,
     * inherited ones included, so a name such as "toString" also returns true.
     */
    public boolean isSupportFunction(String func) 
    {
        boolean ret = false;
        
        Method[] ms = EfunWrapper.class.getMethods();
        for (int i = 0; i < ms.length; i++)
        {
            if (ms[i].getName().equals(func))
            {
                ret = true;
                break;
            }
        }
        
        return ret;
    }



	public void destroy() 
	{
	}

	@Override
	public void setDebugMode(boolean debug) 
	{
	}

	@Override
	public void startSession() 
	{
	}

	@Override
	public void stopSession() 
	{
	}

	@Override
	public void setSessionContinueMillis(int milis) 
	{
	}

	@Override
	public void setCaptureUncaughtException(boolean enabled) 
	{
	}

	@Override
	public void logError(String errorId, String message) 
	{
	}

	@Override
	public void logEvent(String eventId) 
	{
	}

	@Override
	public void logTimedEventBegin(String eventId) 
	{
	}

	@Override
	public void logTimedEventEnd(String eventId) 
	{
	}
	
	@SuppressLint("DefaultLocale")
	@Override
	public void logEvent(final String eventId, final Hashtable<String, String> paramMap) 
	{
		Log.d(LOG_TAG, "logEvent(String, Hashtable) invoked!");
        Log.d(LOG_TAG, "eventId = " + eventId);
        Log.d(LOG_TAG, "events = " + paramMap);
        // paramMap must be non-null; a missing key yields null, which replaces whatever value the
        // field held before.
        Role_Name = paramMap.get("game_user_name");       
        Server_Name = paramMap.get("server_name");  
        Role_Level = paramMap.get("level"); 
       Vip_Lv = paramMap.get("vip_level"); 
        Server_Id= paramMap.get("server_id");  
        Role_Id = paramMap.get("game_user_id"); 
        Efun_Pid =EfunWrapper.getEfunPid();
        Log.d(LOG_TAG, "setGameUserInfo_ready");
        Log.d(LOG_TAG, "Role_Name---->"+Role_Name);
        Log.d(LOG_TAG, "Server_Name---->"+Server_Name);
        Log.d(LOG_TAG, "Role_Level---->"+Role_Level);
        Log.d(LOG_TAG, "Vip_Lv---->"+Vip_Lv);
        Log.d(LOG_TAG, "Server_Id---->"+Server_Id);
        Log.d(LOG_TAG, "Role_Id---->"+Role_Id);
        Log.d(LOG_TAG, "Efun_Pid---->"+Efun_Pid);
        EfunWrapper.getGameName();
        // An empty Bundle, final so the runnables can capture it, and shared by every branch of
        // this call.
        final Bundle mExtraData = new Bundle();
        // eventId must be non-null here, while the later branches compare against the constant and
        // accept null.
        if(eventId.equals("completed_login") ){
        	 EfunWrapper.LogD("adjust analytics login invoke!");
        	 // The ads wall and toolbar calls below run on the calling thread without waiting for
        	 // this posted runnable.
        	 PluginWrapper.runOnMainThread(new Runnable() {
     		    @Override
     			public void run() {	
        		EfunTrackingEventEntity trackingEventEntity_L =
                	new   EfunTrackingEventEntity.TrackingEventBuilder("loginRole")
            	// 设置efun_pid
            	.setUserId(Efun_Pid)
            	// 设置角色信息
            	.setRoleInfo(Role_Id,Role_Name, Role_Level)
            	// 设置服务器信息
            	.setServerInfo(Server_Id,Server_Name)
            	// 设置扩展信息
            	.setExtraData(mExtraData).build();
            	EfunWrapper.LogD("adjust analytics login finished!");
            	EfunSDK.getInstance().efunTrackEvent(mActivity,trackingEventEntity_L);			
     		}
     	 	});	
        	// 展示客服入口
	        EfunWrapper.efunAdsWall();
	        EfunWrapper.getInstance().showEfunToolBar(
			"", Server_Id, Role_Id,
			Role_Name, Role_Level, "");
        }else if("user_update".equals(eventId))
		{	    	
	    	PluginWrapper.runOnMainThread(new Runnable() {
     		@Override
     		public void run() {
     			//指定某个特定等级--上传tracking  
     			String level = paramMap.get("level");
     			String[] aLevels = EfunWrapper.getLevels();	
		    	for (String onelevel : aLevels)
		    	{
		    		if(onelevel.equals(level))
		    		{		    			
		    	   // The event name is a prefix followed by the level; for example, a prefix of
		    	   // "lv" with level "10" gives "lv10".
		    	   level= EfunWrapper.getPreLevelAnalytic()+paramMap.get("level");
	   			   EfunWrapper.LogD("level----:"+level);
		    	   EfunTrackingEventEntity trackingEventEntity_L =
		    		new   EfunTrackingEventEntity.TrackingEventBuilder(level)
    		    	// 设置efun_pid
    		    	.setUserId(Efun_Pid)
    		    	// 设置角色信息
    		    	.setRoleInfo(Role_Id,Role_Name, Role_Level)
    		    	// 设置服务器信息
    		    	.setServerInfo(Server_Id,Server_Name)
    		    	// 设置扩展信息
    		    	.setExtraData(mExtraData).build();
		    	   EfunWrapper.LogD("adjust analytics update invoke!"+level);   
		    	   EfunSDK.getInstance().efunTrackEvent(mActivity,trackingEventEntity_L);
		    		}
		    	}	
		    	}
		    	});
		}
		else if("completed_registration".equals(eventId))	//创建角色
		{
			      EfunWrapper.LogD("adjust analytics createdRole invoke!");
			      PluginWrapper.runOnMainThread(new Runnable() {
			     		@Override
			     		public void run() {	
			    EfunTrackingEventEntity trackingEventEntity_C =
				    new   EfunTrackingEventEntity.TrackingEventBuilder("createdRole")
					    // 设置efun_pid
					    .setUserId(Efun_Pid)
					    // 设置角色信息
					    .setRoleInfo(Role_Id,Role_Name, Role_Level)
					    // 设置服务器信息
					    .setServerInfo(Server_Id,Server_Name)
					    // 设置扩展信息
					    .setExtraData(mExtraData).build();
			
				    EfunWrapper.LogD("adjust analytics createdRole finished!");
				    EfunSDK.getInstance().efunTrackEvent(mActivity,trackingEventEntity_C);
			    	}
			      });
		}else if("custom".equals(eventId))
		{
			// The event name and the JSON in "other" are read inside the runnable, from the same
			// paramMap the caller passed in.
			Log.e(LOG_TAG, "EVENT_NAME_CUSTOM start! ==== EVENT_PARAM_CUSTOM_EVENT_NAME:---" + paramMap.get("custom_event_name"));
			EfunWrapper.LogD("adjust custom analytics invoke!");
			PluginWrapper.runOnMainThread(new Runnable() {
	     		@Override
	     		public void run() {	
	     			String customEvent = paramMap.get("custom_event_name");
	     			String customParams = paramMap.get("other");
	     			Log.d(LOG_TAG, "customParams:" + customParams);
	     			
	     			try {
	        			// A missing "other" entry fails to parse like an invalid one.
	        			JSONObject jsonObject = new JSONObject(customParams != null ? customParams : "");
	        			// The fields are assigned one by one, so a key missing partway through
	        			// throws and leaves the earlier fields updated and the rest unchanged;
	        			// Vip_Lv and Efun_Pid are never taken from the JSON.
	        			Role_Id = jsonObject.getString("userId");
	        			Role_Level = jsonObject.getString("roleLevel");
	        			Role_Name = jsonObject.getString("gameUserName");
	        			Server_Id = jsonObject.getString("serverId");
	        			Server_Name = jsonObject.getString("serverName");
	    			} catch (JSONException e) {
	    				e.printStackTrace();
	    			}
	     			
			        Log.d(LOG_TAG, "custom setGameUserInfo_ready");
			        Log.d(LOG_TAG, "customEvent---->"+customEvent);
			        Log.d(LOG_TAG, "Role_Name---->"+Role_Name);
			        Log.d(LOG_TAG, "Server_Name---->"+Server_Name);
			        Log.d(LOG_TAG, "Role_Level---->"+Role_Level);
			        Log.d(LOG_TAG, "Vip_Lv---->"+Vip_Lv);
			        Log.d(LOG_TAG, "Server_Id---->"+Server_Id);
			        Log.d(LOG_TAG, "Role_Id---->"+Role_Id);
			        Log.d(LOG_TAG, "Efun_Pid---->"+Efun_Pid);
			        
			    	   // customEvent is null when "custom_event_name" is absent, and it is passed
			    	   // to the builder as it is.
			    	   EfunTrackingEventEntity trackingEventEntity_L =
			    		new   EfunTrackingEventEntity.TrackingEventBuilder(customEvent)
	    		    	// 设置efun_pid
	    		    	.setUserId(Efun_Pid)
	    		    	// 设置角色信息
	    		    	.setRoleInfo(Role_Id,Role_Name, Role_Level)
	    		    	// 设置服务器信息
	    		    	.setServerInfo(Server_Id,Server_Name)
	    		    	// 设置扩展信息
	    		    	.setExtraData(mExtraData).build();
			    	   EfunWrapper.LogD("adjust custom analytics finished!");   
			    	   EfunSDK.getInstance().efunTrackEvent(mActivity,trackingEventEntity_L);

	     		}
	     	});
		}
	}
}
