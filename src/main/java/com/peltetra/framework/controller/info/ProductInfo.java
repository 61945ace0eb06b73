/*
 * Mutable description of one purchase, all as strings, with a getter and setter per field and no
 * checks. Product count "1", role level "1", VIP level "0", product type "gold", coin count "1",
 * currency "CNY", private data "" and other data "" start filled in; the remaining five fields
 * stay null until set. toString writes all fourteen fields into one bracketed key:value line.
 */
package com.peltetra.framework.controller.info;

/**
 * 商品信息
 * 
 */

public class ProductInfo {
	private String mPrice;
	private String mProductName;
	private String mZoneId;
	private String mProductCount = "1";
	private String mRoleId;
	private String mRoleName;
	private String mProductId;
	private String mRoleLevel = "1";
	private String mRoleVipLevel = "0";

	private String mProductType = "gold"; // 物品标识(默认 gold)
	/**
	 * Unlike the statistics holder, whose coin count starts null, this one already holds "1".
	 */
	private String mCoinNum = "1"; // 赠送币数量(默认 1)
	private String mCurrency = "CNY"; // 货币类型(默认 CNY)

	/**
	 * Starting at "" makes toString print an empty value here rather than null.
	 */
	private String mPrivateData = "";
	private String mOther = "";

	public String toString() {
		return "[roleId:" + mRoleId + ",roleLevel:" + mRoleLevel + ",roleVipLevel:" + mRoleVipLevel + ",price:" + mPrice + ",productName:" + mProductName + ",zoneId:" + mZoneId + ",productCount:"
				+ mProductCount + ",roleName:" + mRoleName + ",productId:" + mProductId + ",productType:" + mProductType + ",coinNum:" + mCoinNum + ",currency:" + mCurrency + ",privateData:"
				+ mPrivateData + ",other:" + mOther + "]";
	}

	public String getPrice() {
		return mPrice;
	}

	public void setPrice(String price) {
		mPrice = price;
	}

	public String getProductName() {
		return mProductName;
	}

	public void setProductName(String productName) {
		mProductName = productName;
	}

	public String getZoneId() {
		return mZoneId;
	}

	/**
	 * The value is stored in mZoneId, which toString prints under zoneId.
	 */
	public void setZoneId(String serverId) {
		mZoneId = serverId;
	}

	public String getProductCount() {
		return mProductCount;
	}

	public void setProductCount(String productCount) {
		mProductCount = productCount;
	}

	/**
	 * Reads mRoleId, the same field toString prints as roleId.
	 */
	public String getGameUserId() {
		return mRoleId;
	}

	public void setGameUserId(String roleId) {
		mRoleId = roleId;
	}

	/**
	 * Reads mRoleName, which toString prints as roleName.
	 */
	public String getRoleUserName() {
		return mRoleName;
	}

	public void setRoleUserName(String roleName) {
		mRoleName = roleName;
	}

	public String getProductId() {
		return mProductId;
	}

	public void setProductId(String productId) {
		mProductId = productId;
	}

	public String getProductType() {
		return mProductType;
	}

	public void setProductType(String productType) {
		this.mProductType = productType;
	}

	public String getCoinNum() {
		return mCoinNum;
	}

	public void setCoinNum(String coinNum) {
		this.mCoinNum = coinNum;
	}

	public String getCurrency() {
		return mCurrency;
	}

	public void setCurrency(String currency) {
		this.mCurrency = currency;
	}

	public String getPrivateData() {
		return mPrivateData;
	}

	/**
	 * The value becomes mPrivateData and appears as privateData in toString.
	 */
	public void setPrivateData(String ext) {
		this.mPrivateData = ext;
	}

	public String getRoleLevel() {
		return mRoleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.mRoleLevel = roleLevel;
	}

	public String getRoleVipLevel() {
		return mRoleVipLevel;
	}

	public void setRoleVipLevel(String roleVipLevel) {
		this.mRoleVipLevel = roleVipLevel;
	}

	public String getOther() {
		return mOther;
	}

	public void setOther(String other) {
		this.mOther = other;
	}
}
