/*
 * Validates payment and analytics parameters, given either as ProductInfo/AnalyticsInfo objects or
 * as string maps with fixed keys. Each check method walks an ordered if/else chain, stops at the
 * first failing field and reports it through showErrorMessage. showErrorMessage logs the text and
 * shows it in a centered toast on the main thread. The object-based checks also send a DebugLog
 * for field failures, holding a tag, the error text and the input as Gson JSON, to
 * DebugLogUtil.logToServer, and they log an empty-message entry on success. The map-based checks
 * only show the message. All methods are static and share one Activity context and one Toast
 * instance.
 */
package com.peltetra.Util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welrano.utils.PTLog;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.peltetra.framework.controller.info.ProductInfo;

import java.util.Map;

/**
 * 入参检查器，检查支付与统计的各个入参是否符合规范
 */
public class RSDKChecker {
    /**
     * Captured once when the class is initialized, so the context PluginWrapper returns at that
     * moment is used for every toast. The cast throws ClassCastException if that context is not an
     * Activity.
     */
    static final Activity mContext = (Activity) PluginWrapper.getContext();
    // 整型正则表达式
    public static final String numberPattern = "^[0-9]*$";
    // 浮点型正则表达式，小数点后不超过两位
    public static final String pricePattern = "^[0-9]+\\.{0,1}[0-9]{0,2}$";
    /**
     * One toast shared by all messages. It is created lazily and is only read or written inside
     * the runnable posted to the main thread, so later messages update this instance rather than
     * creating another.
     */
    private static Toast commonToast;

    /**
     * 参数检查
     */
    public static boolean checkProductInfo(ProductInfo productInfo) {
        // Checks run in a fixed order, and only the first failing field is reported before control
        // falls to the final return false. productInfo must be non-null, since getPrice is called
        // on it directly. numberPattern also matches the empty string, so every required numeric
        // field needs its isEmpty check before its regex check.
        if (TextUtils.isEmpty(productInfo.getPrice())) {
            // Each failure branch builds a DebugLog from the method tag, the same text shown to
            // the user and the whole ProductInfo as JSON, then shows the message. Every branch
            // below repeats these two calls.
            DebugLogUtil.logToServer(new DebugLog("checkProductInfo", "支付失败，参数错误：price不能为null或空字符串", new Gson().toJson(productInfo)));
            showErrorMessage("支付失败，参数错误：price不能为null或空字符串");
        } else if (!productInfo.getPrice().matches(pricePattern)) {
            // pricePattern needs at least one leading digit, an optional dot and at most two
            // decimals. "6", "6.5", "6.50" and "6." pass, while ".5", "6.505" and "6,50" fail.
            DebugLogUtil.logToServer(new DebugLog("checkProductInfo", "支付失败，参数错误：price格式不正确", new Gson().toJson(productInfo)));
            showErrorMessage("支付失败，参数错误：price格式不正确");
        } else if (TextUtils.isEmpty(productInfo.getProductId())) {
            DebugLogUtil.logToServer(new DebugLog("checkProductInfo", "支付失败，参数错误：productId不能为null或空字符串", new Gson().toJson(productInfo)));
            showErrorMessage("支付失败，参数错误：productId不能为null或空字符串");
        } else if (TextUtils.isEmpty(productInfo.getProductName())) {
            DebugLogUtil.logToServer(new DebugLog("checkProductInfo", "支付失败，参数错误：productName不能为null或空字符串", new Gson().toJson(productInfo)));
            showErrorMessage("支付失败，参数错误：productName不能为null或空字符串");
        } else if (TextUtils.isEmpty(productInfo.getCoinNum())) {
            DebugLogUtil.logToServer(new DebugLog("checkProductInfo", "支付失败，参数错误：coinNum不能为null或空字符串", new Gson().toJson(productInfo)));
            showErrorMessage("支付失败，参数错误：coinNum不能为null或空字符串");
        } else if (!productInfo.getCoinNum().matches(numberPattern)) {
            // coinNum must be digits only: "60" passes, while "60.0" and "-60" fail.
            DebugLogUtil.logToServer(new DebugLog("checkProductInfo", "支付失败，参数错误：coinNum格式不正确，须由纯数字组成", new Gson().toJson(productInfo)));
            showErrorMessage("支付失败，参数错误：coinNum格式不正确，须由纯数字组成");
        } else if (!TextUtils.isEmpty(productInfo.getProductCount()) && !productInfo.getProductCount().matches(numberPattern)) {
            // productCount is optional. A null or empty value skips the regex, and only a
            // non-empty value must be all digits. roleLevel and roleVipLevel below follow the same
            // rule.
            DebugLogUtil.logToServer(new DebugLog("checkProductInfo", "支付失败，参数错误：productCount格式不正确，须由纯数字组成", new Gson().toJson(productInfo)));
            showErrorMessage("支付失败，参数错误：productCount格式不正确，须由纯数字组成");
        } else if (TextUtils.isEmpty(productInfo.getZoneId())) {
            DebugLogUtil.logToServer(new DebugLog("checkProductInfo", "支付失败，参数错误：zoneId不能为null或空字符串", new Gson().toJson(productInfo)));
            showErrorMessage("支付失败，参数错误：zoneId不能为null或空字符串");
        } else if (!productInfo.getZoneId().matches(numberPattern)) {
            // zoneId must be numeric here, while checkOrders only requires its Server_Id to be
            // non-empty.
            DebugLogUtil.logToServer(new DebugLog("checkProductInfo", "支付失败，参数错误：zoneId格式不正确，须由纯数字组成", new Gson().toJson(productInfo)));
            showErrorMessage("支付失败，参数错误：zoneId格式不正确，须由纯数字组成");
        } else if (TextUtils.isEmpty(productInfo.getGameUserId())) {
            DebugLogUtil.logToServer(new DebugLog("checkProductInfo", "支付失败，参数错误：gameUserId不能为null或空字符串", new Gson().toJson(productInfo)));
            showErrorMessage("支付失败，参数错误：gameUserId不能为null或空字符串");
        } else if (productInfo.getGameUserId().length() > 100) {
            // The limit is inclusive: a gameUserId of 100 characters passes and one of 101 fails.
            // This method sets no digit rule for gameUserId.
            DebugLogUtil.logToServer(new DebugLog("checkProductInfo", "支付失败，参数错误：gameUserId长度不能超过 100 个字符", new Gson().toJson(productInfo)));
            showErrorMessage("支付失败，参数错误：gameUserId长度不能超过 100 个字符");
        } else if (TextUtils.isEmpty(productInfo.getRoleUserName())) {
            DebugLogUtil.logToServer(new DebugLog("checkProductInfo", "支付失败，参数错误：roleUserName不能为null或空字符串", new Gson().toJson(productInfo)));
            showErrorMessage("支付失败，参数错误：roleUserName不能为null或空字符串");
        } else if (!TextUtils.isEmpty(productInfo.getRoleLevel()) && !productInfo.getRoleLevel().matches(numberPattern)) {
            DebugLogUtil.logToServer(new DebugLog("checkProductInfo", "支付失败，参数错误：roleLevel格式不正确，须由纯数字组成", new Gson().toJson(productInfo)));
            showErrorMessage("支付失败，参数错误：roleLevel格式不正确，须由纯数字组成");
        } else if (!TextUtils.isEmpty(productInfo.getRoleVipLevel()) && !productInfo.getRoleVipLevel().matches(numberPattern)) {
            DebugLogUtil.logToServer(new DebugLog("checkProductInfo", "支付失败，参数错误：roleVipLevel格式不正确，须由纯数字组成", new Gson().toJson(productInfo)));
            showErrorMessage("支付失败，参数错误：roleVipLevel格式不正确，须由纯数字组成");
        } else {
            // Success is also logged, with an empty message, so the server receives every checked
            // ProductInfo and not only rejected ones.
            DebugLogUtil.logToServer(new DebugLog("checkProductInfo", "", new Gson().toJson(productInfo)));
            return true;
        }
        // Every failure branch above ends here, since none of them returns directly.
        return false;
    }

    /**
     * Map counterpart of checkProductInfo, with keys such as "Product_Price" and "Coin_Num". Each
     * failing branch returns false at once and nothing is sent to the server. It has no length
     * limit on Role_Id and no digit rule on Server_Id. For a standard map, a missing key reads as
     * null and is treated like an empty string. paramsMap itself must be non-null.
     */
    public static boolean checkOrders(Map<String, String> paramsMap) {
        if (TextUtils.isEmpty(paramsMap.get("Product_Price"))) {
            showErrorMessage("支付失败，参数错误：Product_Price不能为null或空字符串");
            return false;
        } else if (!paramsMap.get("Product_Price").matches(pricePattern)) {
            // This get runs only after the isEmpty check above saw a non-empty value, so matches
            // is never called on null here.
            showErrorMessage("支付失败，参数错误：Product_Price格式不正确");
            return false;
        } else if (TextUtils.isEmpty(paramsMap.get("Product_Id"))) {
            showErrorMessage("支付失败，参数错误：Product_Id不能为null或空字符串");
            return false;
        } else if (TextUtils.isEmpty(paramsMap.get("Product_Name"))) {
            showErrorMessage("支付失败，参数错误：Product_Name不能为null或空字符串");
            return false;
        } else if (TextUtils.isEmpty(paramsMap.get("Coin_Num"))) {
            showErrorMessage("支付失败，参数错误：Coin_Num不能为null或空字符串");
            return false;
        } else if (!paramsMap.get("Coin_Num").matches(numberPattern)) {
            showErrorMessage("支付失败，参数错误：Coin_Num格式不正确，须由纯数字组成");
            return false;
        } else if (!TextUtils.isEmpty(paramsMap.get("Product_Count")) && !paramsMap.get("Product_Count").matches(numberPattern)) {
            // Product_Count may be absent or empty; a non-empty value must be all digits, e.g. "2"
            // passes and "2x" fails.
            showErrorMessage("支付失败，参数错误：Product_Count格式不正确，须由纯数字组成");
            return false;
        } else if (TextUtils.isEmpty(paramsMap.get("Server_Id"))) {
            showErrorMessage("支付失败，参数错误：Server_Id不能为null或空字符串");
            return false;
        } else if (TextUtils.isEmpty(paramsMap.get("Role_Id"))) {
            showErrorMessage("支付失败，参数错误：Role_Id不能为null或空字符串");
            return false;
        } else if (!TextUtils.isEmpty(paramsMap.get("Role_Level")) && !paramsMap.get("Role_Level").matches(numberPattern)) {
            showErrorMessage("支付失败，参数错误：Role_Level格式不正确，须由纯数字组成");
            return false;
        } else if (!TextUtils.isEmpty(paramsMap.get("Role_Vip_Level")) && !paramsMap.get("Role_Vip_Level").matches(numberPattern)) {
            showErrorMessage("支付失败，参数错误：Role_Vip_Level格式不正确，须由纯数字组成");
            return false;
        }

        // Reached only when every branch was skipped. The optional keys Product_Count, Role_Level
        // and Role_Vip_Level may be missing.
        return true;
    }

    /**
     * Validates user analytics held in an AnalyticsInfo. eventName prefixes every user message and
     * every DebugLog tag, so reports from different events can be told apart. The method returns
     * true only from the final else.
     */
    public static boolean checkUserAnalyticsData(AnalyticsInfo analyticsInfo, String eventName) {
        // A null object is only shown to the user; this branch sends no DebugLog.
        if (null == analyticsInfo) {
            showErrorMessage(eventName + "统计失败，参数错误：AnalyticsInfo不能为null");
        } else if (TextUtils.isEmpty(analyticsInfo.getGameUserID())) {
            DebugLogUtil.logToServer(new DebugLog(eventName + "统计checkUserAnalyticsData", "统计失败，参数错误：gameUserID不能为null或空字符串", new Gson().toJson(analyticsInfo)));
            showErrorMessage(eventName + "统计失败，参数错误：gameUserID不能为null或空字符串");
        } else if (!analyticsInfo.getGameUserID().matches(numberPattern)) {
            DebugLogUtil.logToServer(new DebugLog(eventName + "统计checkUserAnalyticsData", "统计失败，参数错误：gameUserID格式不正确，须由纯数字组成", new Gson().toJson(analyticsInfo)));
            showErrorMessage(eventName + "统计失败，参数错误：gameUserID格式不正确，须由纯数字组成");
        } else if (TextUtils.isEmpty(analyticsInfo.getGameUserName())) {
            DebugLogUtil.logToServer(new DebugLog(eventName + "统计checkUserAnalyticsData", "统计失败，参数错误：gameUserName不能为null或空字符串", new Gson().toJson(analyticsInfo)));
            showErrorMessage(eventName + "统计失败，参数错误：gameUserName不能为null或空字符串");
        } else if (!TextUtils.isEmpty(analyticsInfo.getRoleLevel()) && !analyticsInfo.getRoleLevel().matches(numberPattern)) {
            DebugLogUtil.logToServer(new DebugLog(eventName + "统计checkUserAnalyticsData", "统计失败，参数错误：roleLevel格式不正确，须由纯数字组成", new Gson().toJson(analyticsInfo)));
            showErrorMessage(eventName + "统计失败，参数错误：roleLevel格式不正确，须由纯数字组成");
        } else if (!TextUtils.isEmpty(analyticsInfo.getRoleVipLevel()) && !analyticsInfo.getRoleVipLevel().matches(numberPattern)) {
            DebugLogUtil.logToServer(new DebugLog(eventName + "统计checkUserAnalyticsData", "统计失败，参数错误：roleVipLevel格式不正确，须由纯数字组成", new Gson().toJson(analyticsInfo)));
            showErrorMessage(eventName + "统计失败，参数错误：roleVipLevel格式不正确，须由纯数字组成");
        } else if (TextUtils.isEmpty(analyticsInfo.getZoneID())) {
            DebugLogUtil.logToServer(new DebugLog(eventName + "统计checkUserAnalyticsData", "统计失败，参数错误：zoneID不能为null或空字符串", new Gson().toJson(analyticsInfo)));
            showErrorMessage(eventName + "统计失败，参数错误：zoneID不能为null或空字符串");
        } else if (!analyticsInfo.getZoneID().matches(numberPattern)) {
            DebugLogUtil.logToServer(new DebugLog(eventName + "统计checkUserAnalyticsData", "统计失败，参数错误：zoneID格式不正确，须由纯数字组成", new Gson().toJson(analyticsInfo)));
            showErrorMessage(eventName + "统计失败，参数错误：zoneID格式不正确，须由纯数字组成");
        } else if (null == analyticsInfo.getRegistTimestamp()) {
            DebugLogUtil.logToServer(new DebugLog(eventName + "统计checkUserAnalyticsData", "统计失败，参数错误：registTimestamp不能为null", new Gson().toJson(analyticsInfo)));
            showErrorMessage(eventName + "统计失败，参数错误：registTimestamp不能为null");
        } else if (!"".equals(analyticsInfo.getRegistTimestamp()) && (analyticsInfo.getRegistTimestamp().length() != 10 || !analyticsInfo.getRegistTimestamp().matches(numberPattern))) {
            DebugLogUtil.logToServer(new DebugLog(eventName + "统计checkUserAnalyticsData", "统计失败，参数错误：registTimestamp格式不正确，须由10位纯数字组成", new Gson().toJson(analyticsInfo)));
            showErrorMessage(eventName + "统计失败，参数错误：registTimestamp格式不正确，须由10位纯数字组成");
        } else {
            // As in checkProductInfo, a valid input is logged with an empty message, tagged with
            // the event name.
            DebugLogUtil.logToServer(new DebugLog(eventName + "统计checkUserAnalyticsData", "", new Gson().toJson(analyticsInfo)));
            return true;
        }

        return false;
    }

    /**
     * 检查统计参数是否合法
     *
     * @param paramMap  参数
     * @param eventName 事件名称
     * @return true 表示参数合法，false 表示非法
     */
    public static boolean checkUserAnalyticsData(Map<String, String> paramMap, String eventName) {
        // Map version for user events, keyed by lowercase names such as "game_user_id" and
        // "server_id". It only checks presence and digit format and sends nothing to the server.
        // Unlike the AnalyticsInfo version, game_user_id need not be numeric and server_id only
        // has to be non-empty.
        if (null == paramMap) {
            showErrorMessage(eventName + "统计失败，参数错误：paramMap不能为null");
            return false;
        } else if (TextUtils.isEmpty(paramMap.get("game_user_id"))) {
            showErrorMessage(eventName + "统计失败，参数错误：EVENT_PARAM_GAME_USER_ID不能为null或空字符串");
            return false;
        } else if (TextUtils.isEmpty(paramMap.get("game_user_name"))) {
            showErrorMessage(eventName + "统计失败，参数错误：EVENT_PARAM_GAME_USER_NAME不能为null或空字符串");
            return false;
        } else if (!TextUtils.isEmpty(paramMap.get("level")) && !paramMap.get("level").matches(numberPattern)) {
            showErrorMessage(eventName + "统计失败，参数错误：EVENT_PARAM_LEVEL格式不正确，须由纯数字组成");
            return false;
        } else if (!TextUtils.isEmpty(paramMap.get("vip_level")) && !paramMap.get("vip_level").matches(numberPattern)) {
            showErrorMessage(eventName + "统计失败，参数错误：EVENT_PARAM_VIP_LEVEL格式不正确，须由纯数字组成");
            return false;
        } else if (TextUtils.isEmpty(paramMap.get("server_id"))) {
            showErrorMessage(eventName + "统计失败，参数错误：EVENT_PARAM_SERVER_ID不能为null或空字符串");
            return false;
        } else if (("登录").equals(eventName) && !TextUtils.isEmpty(paramMap.get("timestamp")) && ("登录").equals(eventName) && !paramMap.get("timestamp").matches(numberPattern)) {
            showErrorMessage(eventName + "统计失败，参数错误：EVENT_PARAM_TIMESTAMP格式不正确，须由纯数字组成");
            return false;
        }

        // Reached when no branch rejected the map. level, vip_level and, for the "登录" event,
        // timestamp may be absent.
        return true;
    }

    /**
     * 检查支付统计参数是否合法
     *
     * @param data 参数
     * @return true 表示参数合法，false 表示非法
     */
    public static boolean checkPayAnalyticsData(AnalyticsInfo data) {
        // Payment analytics check. It repeats the user fields, then adds orderID, price, coinNum
        // and an optional productCount, in that order. Every DebugLog carries the fixed tag "支付统计"
        // instead of an event name.
        if (null == data) {
            showErrorMessage("支付统计失败，参数错误：AnalyticsInfo不能为null");
        } else if (TextUtils.isEmpty(data.getGameUserID())) {
            DebugLogUtil.logToServer(new DebugLog("支付统计", "支付统计失败，参数错误：gameUserID不能为null或空字符串", new Gson().toJson(data)));
            showErrorMessage("支付统计失败，参数错误：gameUserID不能为null或空字符串");
        } else if (!data.getGameUserID().matches(numberPattern)) {
            DebugLogUtil.logToServer(new DebugLog("支付统计", "支付统计失败，参数错误：gameUserID格式不正确，须由纯数字组成", new Gson().toJson(data)));
            showErrorMessage("支付统计失败，参数错误：gameUserID格式不正确，须由纯数字组成");
        } else if (TextUtils.isEmpty(data.getGameUserName())) {
            DebugLogUtil.logToServer(new DebugLog("支付统计", "支付统计失败，参数错误：gameUserName不能为null或空字符串", new Gson().toJson(data)));
            showErrorMessage("支付统计失败，参数错误：gameUserName不能为null或空字符串");
        } else if (!TextUtils.isEmpty(data.getRoleLevel()) && !data.getRoleLevel().matches(numberPattern)) {
            DebugLogUtil.logToServer(new DebugLog("支付统计", "支付统计失败，参数错误：roleLevel格式不正确，须由纯数字组成", new Gson().toJson(data)));
            showErrorMessage("支付统计失败，参数错误：roleLevel格式不正确，须由纯数字组成");
        } else if (!TextUtils.isEmpty(data.getRoleVipLevel()) && !data.getRoleVipLevel().matches(numberPattern)) {
            DebugLogUtil.logToServer(new DebugLog("支付统计", "支付统计失败，参数错误：roleVipLevel格式不正确，须由纯数字组成", new Gson().toJson(data)));
            showErrorMessage("支付统计失败，参数错误：roleVipLevel格式不正确，须由纯数字组成");
        } else if (TextUtils.isEmpty(data.getZoneID())) {
            DebugLogUtil.logToServer(new DebugLog("支付统计", "支付统计失败，参数错误：zoneID不能为null或空字符串", new Gson().toJson(data)));
            showErrorMessage("支付统计失败，参数错误：zoneID不能为null或空字符串");
        } else if (!data.getZoneID().matches(numberPattern)) {
            DebugLogUtil.logToServer(new DebugLog("支付统计", "支付统计失败，参数错误：zoneID格式不正确，须由纯数字组成", new Gson().toJson(data)));
            showErrorMessage("支付统计失败，参数错误：zoneID格式不正确，须由纯数字组成");
        } else if (TextUtils.isEmpty(data.getOrderID())) {
            // orderID only has to be non-empty, and no format is enforced.
            DebugLogUtil.logToServer(new DebugLog("支付统计", "支付统计失败，参数错误：orderID不能为null或空字符串", new Gson().toJson(data)));
            showErrorMessage("支付统计失败，参数错误：orderID不能为null或空字符串");
        } else if (TextUtils.isEmpty(data.getPrice())) {
            DebugLogUtil.logToServer(new DebugLog("支付统计", "支付统计失败，参数错误：price不能为null或空字符串", new Gson().toJson(data)));
            showErrorMessage("支付统计失败，参数错误：price不能为null或空字符串");
        } else if (!data.getPrice().matches(pricePattern)) {
            // Uses the same price rule as checkProductInfo: "9.99" passes and "9.999" fails.
            DebugLogUtil.logToServer(new DebugLog("支付统计", "支付统计失败，参数错误：price格式不正确", new Gson().toJson(data)));
            showErrorMessage("支付统计失败，参数错误：price格式不正确");
        } else if (TextUtils.isEmpty(data.getCoinNum())) {
            DebugLogUtil.logToServer(new DebugLog("支付统计", "支付统计失败，参数错误：coinNum不能为null或空字符串", new Gson().toJson(data)));
            showErrorMessage("支付统计失败，参数错误：coinNum不能为null或空字符串");
        } else if (!data.getCoinNum().matches(numberPattern)) {
            DebugLogUtil.logToServer(new DebugLog("支付统计", "支付统计失败，参数错误：coinNum格式不正确，须由纯数字组成", new Gson().toJson(data)));
            showErrorMessage("支付统计失败，参数错误：coinNum格式不正确，须由纯数字组成");
        } else if (!TextUtils.isEmpty(data.getProductCount()) && !data.getProductCount().matches(numberPattern)) {
            DebugLogUtil.logToServer(new DebugLog("支付统计", "支付统计失败，参数错误：productCount格式不正确，须由纯数字组成", new Gson().toJson(data)));
            showErrorMessage("支付统计失败，参数错误：productCount格式不正确，须由纯数字组成");
        } else {
            // Success is logged with an empty message before returning true.
            DebugLogUtil.logToServer(new DebugLog("支付统计", "", new Gson().toJson(data)));
            return true;
        }

        // Reached by every failure branch, including a null input, which was shown to the user
        // without a DebugLog.
        return false;
    }

    /**
     * 检查支付统计参数是否合法
     *
     * @param paramMap 参数
     * @return true 表示参数合法，false 表示非法
     */
    public static boolean checkPayAnalyticsData(Map<String, String> paramMap) {
        // Map version of the payment analytics check. Besides the user keys it requires
        // server_name, currency, price, num_items and content_type. price is checked against
        // pricePattern and num_items against numberPattern, while currency and content_type only
        // have to be present. Each failure returns at once, with no server log.
        if (null == paramMap) {
            showErrorMessage("支付统计失败，参数错误：AnalyticsInfo不能为null");
            return false;
        } else if (TextUtils.isEmpty(paramMap.get("game_user_id"))) {
            showErrorMessage("支付统计失败，参数错误：EVENT_PARAM_GAME_USER_ID不能为null或空字符串");
            return false;
        } else if (TextUtils.isEmpty(paramMap.get("game_user_name"))) {
            showErrorMessage("支付统计失败，参数错误：EVENT_PARAM_GAME_USER_NAME不能为null或空字符串");
            return false;
        } else if (!TextUtils.isEmpty(paramMap.get("level")) && !paramMap.get("level").matches(numberPattern)) {
            showErrorMessage("支付统计失败，参数错误：EVENT_PARAM_LEVEL格式不正确，须由纯数字组成");
            return false;
        } else if (!TextUtils.isEmpty(paramMap.get("vip_level")) && !paramMap.get("vip_level").matches(numberPattern)) {
            showErrorMessage("支付统计失败，参数错误：EVENT_PARAM_VIP_LEVEL格式不正确，须由纯数字组成");
            return false;
        } else if (TextUtils.isEmpty(paramMap.get("server_id"))) {
            showErrorMessage("支付统计失败，参数错误：EVENT_PARAM_SERVER_ID不能为null或空字符串");
            return false;
        } else if (TextUtils.isEmpty(paramMap.get("server_name"))) {
            showErrorMessage("支付统计失败，参数错误：EVENT_PARAM_SERVER_NAME不能为null或空字符串");
            return false;
        } else if (TextUtils.isEmpty(paramMap.get("currency"))) {
            showErrorMessage("支付统计失败，参数错误：EVENT_PARAM_CURRENCY不能为null或空字符串");
            return false;
        } else if (TextUtils.isEmpty(paramMap.get("price"))) {
            showErrorMessage("支付统计失败，参数错误：EVENT_PARAM_PRICE不能为null或空字符串");
            return false;
        } else if (!paramMap.get("price").matches(pricePattern)) {
            showErrorMessage("支付统计失败，参数错误：EVENT_PARAM_PRICE格式不正确");
            return false;
        } else if (TextUtils.isEmpty(paramMap.get("num_items"))) {
            showErrorMessage("支付统计失败，参数错误：EVENT_PARAM_NUM_ITEMS不能为null或空字符串");
            return false;
        } else if (!paramMap.get("num_items").matches(numberPattern)) {
            // num_items must be digits only: "3" passes and "3.0" fails, even though price allows
            // decimals.
            showErrorMessage("支付统计失败，参数错误：EVENT_PARAM_NUM_ITEMS格式不正确，须由纯数字组成");
            return false;
        } else if (TextUtils.isEmpty(paramMap.get("content_type"))) {
            showErrorMessage("支付统计失败，参数错误：EVENT_PARAM_CONTENT_TYPE不能为null或空字符串");
            return false;
        }

        // All required keys were non-empty and every format rule held.
        return true;
    }

    /**
     * Logs the message under tag "TIPS" at once on the calling thread. The toast work is posted
     * through PluginWrapper.runOnMainThread, so callers never touch the Toast directly.
     */
    public static void showErrorMessage(final String message) {
        PTLog.t("TIPS").e(message);
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The toast is built with mContext on first use only, and later calls reuse it.
                if (null == commonToast) {
                    commonToast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
                    // Gravity is set once at creation and the reused toast keeps it.
                    commonToast.setGravity(Gravity.CENTER, 0, 0);
                }
                // Duration and text are reset on every call, because the reused toast still holds
                // the settings of an earlier message.
                commonToast.setDuration(Toast.LENGTH_SHORT);
                commonToast.setText(message);
                commonToast.show();
            }
        });
    }
}
