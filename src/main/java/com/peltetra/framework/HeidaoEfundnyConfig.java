/*
 * Holds default strings for the game name and logout role setting.
 */
package com.peltetra.framework;

public class HeidaoEfundnyConfig {
	public String gameName = "heidao";
	public String logoutRole = "logoutRole";//设置登出角色接口
}
