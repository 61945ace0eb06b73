package com.peltetra.framework.java;

import android.util.Log;

import java.util.ArrayList;
import java.util.Map;

public class RSDKCustomerService {
	private static final String TAG = "RSDKCustomerService";
	private static RSDKCustomerService _instance = null;
	/**
	 * Creates the shared instance on first call; every method forwards to a static native function
	 * and keeps no state of its own.
	 */
	public static RSDKCustomerService getInstance(){
		if(_instance ==null)
		{
			_instance = new RSDKCustomerService();
		}
		return _instance;
	}
	
	/**
	 * Unlike getPluginId, the forwarding methods let UnsatisfiedLinkError reach the caller.
	 */
	public void showCustomerService(String pluginId,Map<String,String> paramMap)
	{
		nativeShowCustomerService(pluginId,paramMap);
	}
	
	public void showContactus(String pluginId,Map<String,String> paramMap)
	{
		nativeShowContactus(pluginId,paramMap);
	}
	
	public void showHelpe(String pluginId,Map<String,String> paramMap)
	{
		nativeShowHelpe(pluginId,paramMap);
	}
	
	public void showFAQ(String pluginId,Map<String,String> paramMap)
	{
		nativeShowFAQ(pluginId,paramMap);
	}
	
	/**
	 * @return 获取插件列表
	 */
	public ArrayList<String> getPluginId() {
		// Only this method catches UnsatisfiedLinkError, thrown when no native implementation is
		// linked; it logs and returns null, so callers must handle null.
		try {
			ArrayList<String> pluginId = nativeGetPluginId();
			return pluginId;
		} catch (java.lang.UnsatisfiedLinkError e) {
			Log.e("err", "----------------获取pluginID失败：RSDK未初始化，请先初始化RSDK----------------");
			return null;
		}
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
	
	private native static void nativeShowCustomerService(String pluginId,Map<String,String> paramMap);
	private native static void nativeShowContactus(String pluginId,Map<String,String> paramMap);
	private native static void nativeShowHelpe(String pluginId,Map<String,String> paramMap);
	private native static void nativeShowFAQ(String pluginId,Map<String,String> paramMap);
	private native static ArrayList<String> nativeGetPluginId();
	private native static String nativeGetPluginName(String pluginId);
	private native static String nativeGetPluginVersion(String pluginId);
	private native static String nativeGetSDKVersion(String pluginId);
}
