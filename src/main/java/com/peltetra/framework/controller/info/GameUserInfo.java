/*
 * A plain mutable holder of a game role's id, name, zone, event type, level and creation time. No
 * setter validates its input, and every field stays null, or 0 for level, until it is set.
 */
package com.peltetra.framework.controller.info;

/**
 * 游戏角色信息，提交给登录插件。
 */
public class GameUserInfo {
	private String gameUserId;
	private String gameUserName;
	private String zoneID;
	private String zoneName;
	private String eventType;
	/**
	 * The only numeric field; when unset it reads 0, not null.
	 */
	private int level;
	/**
	 * Kept as free text; nothing here checks its format.
	 */
	private String createTime;

	/**
	 * Unset fields print as the word null, e.g.
	 * [gameUserId:null,gameUserName:null,...,level:0,createTime:null].
	 */
	public String toString() {
		return "[gameUserId:" + gameUserId + ",gameUserName:" + gameUserName + ",zoneID:" + zoneID + ",zoneName:" + zoneName
				+ ",eventType:" + eventType + ",level:" + level + ",createTime:" + createTime + "]";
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
	public String getZoneID() {
		return zoneID;
	}
	public void setZoneID(String zoneID) {
		this.zoneID = zoneID;
	}
	public String getZoneName() {
		return zoneName;
	}
	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}
	public String getEventType() {
		return eventType;
	}
	public void setEventType(String eventType) {
		this.eventType = eventType;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
