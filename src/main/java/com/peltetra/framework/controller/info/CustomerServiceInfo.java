/*
 * Mutable parameter object for contacting customer service: a user id, user name, integer level
 * and zone id, each with a plain getter and setter, which toString joins into a
 * "[gameUserId:...,zoneId:...]" line.
 */
package com.peltetra.framework.controller.info;

/**
 * 联系客服类，用于提供参数对象。
 * 
 */

public class CustomerServiceInfo {
	private String gameUserId;
	private String gameUserName;
	/**
	 * As an int this is 0 when never set, so toString prints 0 here but null for unset strings.
	 */
	private int    level;
	private String zoneId;
	
	public String toString()
	{
		return "[gameUserId:"+gameUserId+",gameUserName:"+gameUserName+",level:"+level+",zoneId:"+zoneId+"]";
	}
	public String getGameUserId() {
		return gameUserId;
	}
	public void setGameUserId(String gameUserId) {
		this.gameUserId = gameUserId;
	}
	public String getGameUserName() {
		return gameUserName;
	}
	public void setGameUserName(String gameUserName) {
		this.gameUserName = gameUserName;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public String getZoneId() {
		return zoneId;
	}
	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}
	
}
