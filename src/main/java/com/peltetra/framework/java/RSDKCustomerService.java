package com.peltetra.framework.java;

import android.util.Log;

import com.peltetra.framework.InterfaceCustomerService;
import com.peltetra.framework.Wrapper;
import com.welrano.utils.PTLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class RSDKCustomerService {
	private static final String TAG = "RSDKCustomerService";
	private static RSDKCustomerService _instance = null;
	/**
	 * Creates the shared instance on first call; every method forwards to a static function over
	 * the customer service plugins RSDK built, and keeps no state of its own.
	 */
	public static RSDKCustomerService getInstance(){
		if(_instance ==null)
		{
			_instance = new RSDKCustomerService();
		}
		return _instance;
	}
	
	/**
	 * A pluginId that names no customer service plugin only logs an error.
	 */
	public void showCustomerService(String pluginId,Map<String,String> info)
	{
		nativeShowCustomerService(pluginId,info);
	}
	
	public void showContactus(String pluginId,Map<String,String> info)
	{
		nativeShowContactus(pluginId,info);
	}
	
	public void showHelpe(String pluginId,Map<String,String> info)
	{
		nativeShowHelpe(pluginId,info);
	}
	
	public void showFAQ(String pluginId,Map<String,String> info)
	{
		nativeShowFAQ(pluginId,info);
	}
	
	/**
	 * @return 获取插件列表
	 */
	public ArrayList<String> getPluginId() {
		// Before RSDK has built its plugins (or with none configured) it logs and returns null, so
		// callers must handle null.
		ArrayList<String> pluginId = nativeGetPluginId();
		if (pluginId == null) {
			Log.e("err", "----------------获取pluginID失败：RSDK未初始化，请先初始化RSDK----------------");
		}
		return pluginId;
	}
	/**
	 * @param pluginId 插件id
	 * @return 获取插件名字
	 */
	public String getPluginName(String pluginId)
	{
		return nativeGetPluginName(pluginId);
	}
	
	/**
	 * @param pluginId 插件id 
	 * @return 获取插件版本名
	 */
	public String getPluginVersion(String pluginId)
	{
		return nativeGetPluginVersion(pluginId);
	}
	/**
	 * @param pluginId 插件id
	 * @return 获取sdk版本
	 */
	public String getSDKVersion(String pluginId)
	{
		return nativeGetSDKVersion(pluginId);
	}
	
	private static LinkedHashMap<String, Object> plugins() {
		return RSDK.getInstance().getPlugins(Wrapper.PLUGIN_TYPE_CUSTOMER_SERVICE);
	}

	private static InterfaceCustomerService plugin(String pluginId) {
		InterfaceCustomerService plugin = (InterfaceCustomerService) plugins().get(pluginId);
		if (plugin == null) {
			PTLog.t(TAG).e("no customer service plugin " + pluginId);
		}
		return plugin;
	}

	private static void nativeShowCustomerService(String pluginId,Map<String,String> info) {
		InterfaceCustomerService plugin = plugin(pluginId);
		if (plugin != null) {
			plugin.showCustomerService(info);
		}
	}

	private static void nativeShowContactus(String pluginId,Map<String,String> info) {
		InterfaceCustomerService plugin = plugin(pluginId);
		if (plugin != null) {
			plugin.showContactus(info);
		}
	}

	private static void nativeShowHelpe(String pluginId,Map<String,String> info) {
		InterfaceCustomerService plugin = plugin(pluginId);
		if (plugin != null) {
			plugin.showHelp(info);
		}
	}

	private static void nativeShowFAQ(String pluginId,Map<String,String> info) {
		InterfaceCustomerService plugin = plugin(pluginId);
		if (plugin != null) {
			plugin.showFAQ(info);
		}
	}

	private static ArrayList<String> nativeGetPluginId() {
		return plugins().isEmpty() ? null : new ArrayList<>(plugins().keySet());
	}

	/** The pluginName the configuration gives the plugin, or null. */
	private static String nativeGetPluginName(String pluginId) {
		for (Map<String, String> conf : Wrapper.getPluginConf(Wrapper.PLUGIN_TYPE_CUSTOMER_SERVICE)) {
			if (conf.get("pluginId").equals(pluginId) && plugins().containsKey(pluginId)) {
				return conf.get("pluginName");
			}
		}
		return null;
	}

	private static String nativeGetPluginVersion(String pluginId) {
		InterfaceCustomerService plugin = plugin(pluginId);
		return plugin == null ? null : plugin.getPluginVersion();
	}

	private static String nativeGetSDKVersion(String pluginId) {
		InterfaceCustomerService plugin = plugin(pluginId);
		return plugin == null ? null : plugin.getSDKVersion();
	}
}
