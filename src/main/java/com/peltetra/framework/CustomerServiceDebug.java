/*
 * Implements the customer-service interface by only logging each call along with its arguments. It
 * reports a plugin id looked up by its log tag and fixed version strings, and it stores the
 * Context without reading it.
 */
package com.peltetra.framework;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class CustomerServiceDebug implements InterfaceCustomerService{

	private static final String LOG_TAG = "CustomerServiceDebug";
	private Context mContext;
	
	public CustomerServiceDebug(Context context) {
		this.mContext = context;
	}
	
	@Override
	public void showCustomerService(Map<String, String> info) {
		Log.d(LOG_TAG, "showCustomerService(" + splitMap(info) +") invoked!");
	}
	
	@Override
	public void showContactus(Map<String, String> info) {
		Log.d(LOG_TAG, "showContactus(" + splitMap(info) +") invoked!");
	}
	
	@Override
	public void showHelp(Map<String, String> info) {
		Log.d(LOG_TAG, "showHelp(" + splitMap(info) +") invoked!");
	}
	
	@Override
	public void showFAQ(Map<String, String> info) {
		Log.d(LOG_TAG, "showFAQ(" + splitMap(info) +") invoked!");
	}

	@Override
	public String getPluginId() {
		// The lookup key is this class's log tag.
		String pluginId = PluginWrapper.getSupportPluginId(LOG_TAG);
		Log.d(LOG_TAG, "getPluginId() invoked! pluginId = " + pluginId) ;
		return PluginWrapper.getSupportPluginId(LOG_TAG);
	}

	@Override
	public String getPluginVersion() {
		Log.d(LOG_TAG, "getPluginVersion() invoked!") ;
		return "1.0.0";
	}

	@Override
	public String getSDKVersion() {
		Log.d(LOG_TAG, "getSDKVersion() invoked!") ;
		return "2.0.0";
	}
	
	/**
	 * @Description: 拆分Map
	 */
	private String splitMap(Map<String, String> map){
		// The map must be non-null. Every entry is followed by ", ", so {a=1} renders as "{a = 1,
		// }", and an empty map renders as "{}".
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		for (Map.Entry<String, String> entry : map.entrySet()) 
		{
			sb.append(entry.getKey()).append(" = ").append(entry.getValue()).append(", ");
		}
		sb.append("}") ;
		
		return sb.toString();
	}
}
