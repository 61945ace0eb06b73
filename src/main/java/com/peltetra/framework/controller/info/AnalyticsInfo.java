/*
 * Mutable holder for statistics values, all kept as strings: user and role data, zone, recharge
 * order details, a step, free-form other data and a custom event name. Each field has one plain
 * getter and setter pair with no checks or conversion, so values go out exactly as set. Role level
 * "1", VIP level "0", zone name "", currency "CNY", product count "1" and product type "gold" are
 * filled in from the start, while every other field stays null until its setter runs.
 */
package com.peltetra.framework.controller.info;

/**
 * 数据统计
 * 
 * 
 */
public class AnalyticsInfo {
	
	// 子渠道标识
	private String mSubAppId;
	// 游戏用户ID
	private String mGameUserID;
	// 游戏用户名字
	private String mGameUserName;
	// 平台用户ID
	private String mPlatformUserID;
	// 注册时间戳
	private String mRegistTimestamp;
	// 用户等级（默认1）
	private String mRoleLevel = "1";
	// 用户VIP等级（默认0）
	private String mRoleVipLevel = "0";
	// 区服ID
	private String mZoneID;
	// 区服名称
	private String mZoneName = "";

	// 货币金额（充值）
	private String mPrice;
	// 订单号（充值）
	private String mOrderID;
	// 货币类型（充值）（默认CNY）
	private String mCurrency = "CNY";
	// 赠送币数量
	private String mCoinNum;
	// 购买物品数量（默认1）（充值）
	private String mProductCount = "1";
	// 购买物品标识 （默认gold）（充值）
	private String mProductType = "gold";

	// 步骤
	private String mStep;
	// 其它
	private String mOther;

	
	// 自定义事件名
	private String mCustomEventName;
	
	public String getSubAppId() {
		return mSubAppId;
	}

	/**
	 * The parameter has the same name as the field, so the this. prefix is what makes the value
	 * reach the field; without it the parameter would only be assigned to itself.
	 */
	public void setSubAppId(String mSubAppId) {
		this.mSubAppId = mSubAppId;
	}
	
	public String getGameUserID() {
		return mGameUserID;
	}

	public void setGameUserID(String gameUserID) {
		this.mGameUserID = gameUserID;
	}

	public String getGameUserName() {
		return mGameUserName;
	}

	public void setGameUserName(String gameUserName) {
		this.mGameUserName = gameUserName;
	}

	public String getPlatformUserID() {
		return mPlatformUserID;
	}

	public void setPlatformUserID(String platformUserID) {
		this.mPlatformUserID = platformUserID;
	}

	public String getRegistTimestamp() {
		return mRegistTimestamp;
	}

	public void setRegistTimestamp(String registTimestamp) {
		this.mRegistTimestamp = registTimestamp;
	}

	public String getRoleLevel() {
		return mRoleLevel;
	}

	/**
	 * Setting null here replaces the default "1", so the getter returns null afterwards.
	 */
	public void setRoleLevel(String roleLevel) {
		this.mRoleLevel = roleLevel;
	}

	public String getRoleVipLevel() {
		return mRoleVipLevel;
	}

	public void setRoleVipLevel(String roleVipLevel) {
		this.mRoleVipLevel = roleVipLevel;
	}

	public String getZoneID() {
		return mZoneID;
	}

	public void setZoneID(String zoneID) {
		this.mZoneID = zoneID;
	}

	/**
	 * Returns "" rather than null when never set, unlike getZoneID, which starts null.
	 */
	public String getZoneName() {
		return mZoneName;
	}

	public void setZoneName(String zoneName) {
		this.mZoneName = zoneName;
	}

	/**
	 * The amount is stored as text and never parsed here, so its number format is left to whoever
	 * reads it.
	 */
	public String getPrice() {
		return mPrice;
	}

	public void setPrice(String price) {
		this.mPrice = price;
	}

	public String getOrderID() {
		return mOrderID;
	}

	public void setOrderID(String orderID) {
		this.mOrderID = orderID;
	}

	/**
	 * Gives "CNY" until a caller sets another currency.
	 */
	public String getCurrency() {
		return mCurrency;
	}

	public void setCurrency(String currency) {
		this.mCurrency = currency;
	}

	public String getCoinNum() {
		return mCoinNum;
	}

	/**
	 * Unlike the default product count, the coin count has no default and stays null until set.
	 */
	public void setCoinNum(String coinNum) {
		this.mCoinNum = coinNum;
	}

	public String getProductCount() {
		return mProductCount;
	}

	public void setProductCount(String productCount) {
		this.mProductCount = productCount;
	}

	/**
	 * Returns "gold" unless a caller sets another product type.
	 */
	public String getProductType() {
		return mProductType;
	}

	public void setProductType(String productType) {
		this.mProductType = productType;
	}

	public String getStep() {
		return mStep;
	}

	public void setStep(String step) {
		this.mStep = step;
	}

	public String getOther() {
		return mOther;
	}

	public void setOther(String other) {
		this.mOther = other;
	}

	public String getCustomEventName() {
		return mCustomEventName;
	}

	public void setCustomEventName(String customEventName) {
		this.mCustomEventName = customEventName;
	}

}
