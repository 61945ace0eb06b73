/*
 * Holds the SDK's process-wide session state as a lazily created singleton: game, login and role
 * values copied from a caller's parameter map, platform URLs, fetched configuration, member and
 * store data, and floating-button placement. A caller validates the map with checkParamsLegal,
 * which also sets isEfun and the float-button values, then calls setInfo, which copies the fields
 * and reuses that isEfun. The init methods read these fields to build HTTP requests through
 * EpdRequestClient, and some of them take their base URLs from platUrlMaps, which initUrl rewrites
 * in place. isSameParams lets a caller tell whether a new map matches the stored session.
 */
package epd.config;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.efun.core.tools.EfunLogUtil;
import com.efun.core.tools.EfunResourceUtil;
import com.efun.core.tools.EfunScreenUtil;
import com.efun.core.tools.EfunStringUtil;
import com.efun.core.url.EfunDynamicUrl;

import epd.config.bean.ConfigInfo;
import epd.config.bean.Member;
import epd.config.bean.StoreAddress;
import epd.floating.bean.FloatItemBean;
import epd.module.Community.video.playutils.FloatVideoPlayer;
import epd.utils.CommonUtil;
import epd.utils.HttpUtil.EpdRequestClient;
import epd.utils.HttpUtil.bean.EpdRequestBean;
import epd.utils.HttpUtil.callback.EpdRequestCallback;
import epd.utils.log.PlatformLogUtil;
import epd.utils.security.DESCoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * SDK的运行中的基本数据
 */
public class PlatformContext {


    /**
     * volatile is needed for the double-checked locking in getInstance, so a thread that sees a
     * non-null reference also sees a fully constructed object.
     */
    private static volatile PlatformContext instance;
    //用户信息
    private String serverCode;
    private String efunLevel;
    private String creditId;
    private String roleId;
    private String uid;
    private String remark;
    // 游戏信息
    private String appKey;
    private String gameCode;
    private String area;
    private String language;
    private String platformType;
    private String payFrom;
    //登录类型
    private String loginType;


    private String sign;
    private String timestamp;
    private String plateFormOnline;
    private String netFlag;
    private boolean isEfun;
    /**
     * Stays -1 until checkParamsLegal receives an "iconLocationScal" value or the setter is
     * called.
     */
    private float floatBtnHeightRatio = -1f;
    /**
     * Starts at 0 and becomes the screen width in pixels when checkParamsLegal sees isRight true.
     * A false or missing flag leaves the previous value.
     */
    private int floatBtnPxWidth = 0;
    /**
     * Read only by setStoreAddress for the network operator; when it is null, an empty string is
     * sent instead.
     */
    private TelephonyManager tm;

    public void setTm(TelephonyManager tm) {
        this.tm = tm;
    }

    private StoreAddress storeAddress;
    private Member member;
    private final String VERSION = "android";
    private final String FROM_TYPE = "app";
    public final String PACKAGE_VERSION = "3.2.0.2";
    /**
     * Maps URL names to base URLs. initUrl sends the current names and values to EfunDynamicUrl
     * and replaces the values with the resolved addresses.
     */
    private final HashMap<String, String> platUrlMaps;
    /**
     * Created once and handed out by reference through getFloatItemInfos, so every caller fills
     * and reads the same list.
     */
    private final ArrayList<FloatItemBean> floatItemInfos;
    private ConfigInfo configInfo;
    private FloatVideoPlayer floatVideoPlayer;

    public FloatVideoPlayer getFloatVideoPlayer() {
        return floatVideoPlayer;
    }

    public void setFloatVideoPlayer(FloatVideoPlayer floatVideoPlayer) {
        this.floatVideoPlayer = floatVideoPlayer;
    }

    private PlatformContext() {
        platUrlMaps = new HashMap<>();
        floatItemInfos = new ArrayList<>();
    }

    /**
     * The unsynchronized first check avoids locking once the instance exists. The second check,
     * inside the lock, stops two threads that both saw null from each building an instance.
     */
    public static PlatformContext getInstance() {
        if (instance == null) {
            synchronized (PlatformContext.class) {
                if (instance == null) {
                    instance = new PlatformContext();
                }
            }
        }
        return instance;
    }

    /**
     * Returns false only when uid or area is empty; an empty serverCode or roleId only logs and
     * shows a toast. It sets isEfun, floatBtnHeightRatio and floatBtnPxWidth before those checks,
     * so they change even when it returns false, and it always toasts the detected platform.
     */
    public boolean checkParamsLegal(Activity activity, HashMap<String, Object> paramsMap) {

        String serverCode = (String) paramsMap.get("serverCode");
        String roleId = (String) paramsMap.get("roleId");
        String uid = (String) paramsMap.get("uid");
        String area = (String) paramsMap.get("area");
        // isEfun is recomputed only for a non-empty area, so an empty area keeps the value from an
        // earlier call.
        if (!TextUtils.isEmpty(area)) {
            isEfun = CommonUtil.isEfunPlatForm(area);
        }

        Object isRight = paramsMap.get("isRight");
        Object floatLocation = paramsMap.get("iconLocationScal");//如果需要,接收一个浮动浮标的位置信息,不然,为空;
        if (floatLocation != null){
            // Casting an Object with (float) unboxes it as a Float, so this map entry must hold a
            // Float object.
            floatBtnHeightRatio = (float) paramsMap.get("iconLocationScal");
            EfunLogUtil.logI("platform", "paramsMap.get(ParamsMapKey.KEY_FLOAT_ICON_LOCATION_SCALE):" + floatBtnHeightRatio);
        }
        if (isRight != null){
            if ((boolean)isRight) {
                floatBtnPxWidth = EfunScreenUtil.getInStance(activity).getPxWidth();
            }
        }

        if (isEfun) {
            PlatformLogUtil.logI("Efun平台:" + area);
            EfunLogUtil.efunToast(activity, "Efun平台:" + area);
        } else {
            PlatformLogUtil.logI("这是Qfun平台:" + area);
            EfunLogUtil.efunToast(activity, "这是Qfun平台:" + area);
        }
        // 检查参数是否完成
        if (EfunStringUtil.isEmpty(uid)) {
            EfunLogUtil.efunToast(activity,
                    "用户ID为空，初始化平台失败");
            PlatformLogUtil.logI("用户ID为空，初始化平台失败");
            return false;
        }
        // 区域编码为空
        if (EfunStringUtil.isEmpty(area)) {
            PlatformLogUtil.logI("区域编码:" + area);
            EfunLogUtil.efunToast(activity, "区域编码:" + area);
            return false;
        }
        // 服务器ID为空时不影响使用
        if (EfunStringUtil.isEmpty(serverCode)) {
            PlatformLogUtil.logI("服务器ServerCode为空");
            EfunLogUtil.efunToast(activity, "服务器ServerCode为空");
        }
        // 角色ID为空时不影响使用
        if (EfunStringUtil.isEmpty(roleId)) {
            PlatformLogUtil.logI("角色ID为空");
            EfunLogUtil.efunToast(activity, "角色ID为空");
        }
        return true;
    }

    /**
     * Copies game, login and role values from the map into the fields, and missing keys become
     * null fields. isEfun comes from the field, so checkParamsLegal must run first for the map's
     * area to take effect.
     */
    public void setInfo(Activity activity, HashMap<String, Object> paramsMap) {
        String appKey = (String) paramsMap.get("appKey");
        String gameCode = (String) paramsMap.get("gameCode");
        String area = (String) paramsMap.get("area");
        String language = (String) paramsMap.get("language");
        String platformType = (String) paramsMap.get("platformType");
        String payFrom = (String) paramsMap.get("payFrom");
        String loginType = (String) paramsMap.get("loginType");
        String timestamp = (String) paramsMap.get("timestamp");
        String sign = (String) paramsMap.get("sign");

        String serverCode = (String) paramsMap.get("serverCode");
        String efunLevel = (String) paramsMap.get("efunLevel");
        String creditId = (String) paramsMap.get("creditId");
        String roleId = (String) paramsMap.get("roleId");
        String uid = (String) paramsMap.get("uid");
        String remark = (String) paramsMap.get("remark");
        setGameInfo(appKey,gameCode,  area, language, platformType, payFrom, isEfun);
        setLoginInfo(loginType,timestamp,sign);
        setRoleInfo(serverCode, efunLevel, creditId, roleId, uid, remark);
    }

    /**
     * 清空所有信息
     */
    public void clearInfo() {
        // Empties every copied field but passes the current isEfun through, so the platform flag
        // survives a clear.
        setGameInfo("","","","","","", isEfun);
        setLoginInfo("", "", "");
        setRoleInfo("", "", "", "", "", "");

    }

    /**
     * uid and area must match exactly, and every other compared key goes through
     * compareTwoParamsIsEqual. appKey, gameCode, loginType, timestamp and sign are not compared,
     * so a map that differs only in these still counts as the same.
     */
    public boolean isSameParams(HashMap<String, Object> paramsMap) {

        String area = (String) paramsMap.get("area");
        String language = (String) paramsMap.get("language");
        String platformType = (String) paramsMap.get("platformType");
        String payFrom = (String) paramsMap.get("payFrom");
        String serverCode = (String) paramsMap.get("serverCode");
        String efunLevel = (String) paramsMap.get("efunLevel");
        String creditId = (String) paramsMap.get("creditId");
        String roleId = (String) paramsMap.get("roleId");
        String uid = (String) paramsMap.get("uid");
        String remark = (String) paramsMap.get("remark");
        return uid.equals(PlatformContext.this.uid)
                && area.equals(PlatformContext.this.area)
                && compareTwoParamsIsEqual(language, PlatformContext.this.language)
                && compareTwoParamsIsEqual(platformType, PlatformContext.this.platformType)
                && compareTwoParamsIsEqual(payFrom, PlatformContext.this.payFrom)
                && compareTwoParamsIsEqual(serverCode, PlatformContext.this.serverCode)
                && compareTwoParamsIsEqual(efunLevel, PlatformContext.this.efunLevel)
                && compareTwoParamsIsEqual(creditId, PlatformContext.this.creditId)
                && compareTwoParamsIsEqual(roleId, PlatformContext.this.roleId)
                && compareTwoParamsIsEqual(remark, PlatformContext.this.remark);

    }

    /**
     * 比较同名参数是否相同
     */
    private boolean compareTwoParamsIsEqual(String incoming, String local) {
        // Null and "" count as equal. Example: incoming null with local "" gives true; incoming
        // "en" with local null gives false, because "en".equals(null) is false.
        return TextUtils.isEmpty(incoming)
                ? TextUtils.isEmpty(local)
                : incoming.equals(local);
    }

    /**
     * 初始化平台url参数
     */
    public boolean initUrl(Context ctx) {
        // keySet() and values() of the same unchanged HashMap iterate in matching order. So
        // params[i] and keys[i] come from one entry, and dynamicUrls[i] is stored as the resolved
        // URL for params[i].
        String[] params = platUrlMaps.keySet().toArray(
                new String[platUrlMaps.keySet().size()]);
        String[] keys = platUrlMaps.values().toArray(
                new String[platUrlMaps.values().size()]);
        String[] dynamicUrls = EfunDynamicUrl.getPlatformDynamicUrls(ctx, params, keys);
        // Only the first resolved entry is checked; when it is null, the map keeps its old
        // contents and false is returned.
        if (dynamicUrls[0] != null) {
            // Clearing and then putting each name back replaces every old value with its resolved
            // URL under the same key.
            platUrlMaps.clear();
            for (int i = 0; i < keys.length; i++) {
                platUrlMaps.put(params[i], dynamicUrls[i]);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 初始化悬浮开关信息
     */
    public void initFloatSwitch(Context ctx, EpdRequestCallback epdRequestCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("gameCode", gameCode);
        params.put("flag", "platformButton");
        params.put("versionCode", CommonUtil.getAppVersionName(ctx));
        // getPlateFormOnline(true) returns the stored online string and resets it, so each
        // accumulated value is sent with one request only.
        params.put("plateFormOnline", getPlateFormOnline(true));
        params.put("payFrom", payFrom);
        params.put("roleLevel", efunLevel);
        params.put("netFlag", netFlag);
        params.put("isNew", "1");
        params.put("userId", uid);
        params.put("packageVersion", PACKAGE_VERSION);
        params.put("language", language);
        params.put("sign", sign);
        params.put("timestamp", timestamp);
        params.put("gameVersion", CommonUtil.getAppVersionName(ctx));
        // The base comes from platUrlMaps under "efunGamePreferredUrl", so that entry must be
        // filled before this call.
        EpdRequestBean epdRequestBean = new EpdRequestBean.Builder()
                .url(platUrlMaps.get("efunGamePreferredUrl") + "game_openFloatButton.shtml")
                .params(params)
                .callback(epdRequestCallback)
                .build();
        EpdRequestClient.newCall(epdRequestBean, ctx, EpdRequestClient.EnumRequest.POST)
                .execute();
    }

    /**
     * 初始化平台配置信息
     */
    public void initPlatformConfigs(Context ctx, EpdRequestCallback epdRequestCallback) {
        HashMap<String, String> params = new HashMap<>();
        // The CDN base is the string resource named area + "_epd_path_cdn". For area "ab", the URL
        // is that resource's value + "pfconfig/" + gameCode + "/" + language +
        // "/switchConfig.json", fetched by GET with no parameters.
        String mCDNUrl=getPrefixStringByName(ctx,"epd_path_cdn",area);
        EpdRequestBean epdRequestBean = new EpdRequestBean.Builder()
                .url(mCDNUrl
                        + "pfconfig/" + gameCode + "/" + language + "/switchConfig.json")
                .params(params)
                .callback(epdRequestCallback)
                .build();
        EpdRequestClient.newCall(epdRequestBean, ctx, EpdRequestClient.EnumRequest.GET)
                .execute();
    }

    /**
     * 初始化用户信息
     */
    public void initMemberInfo(Context ctx, EpdRequestCallback epdRequestCallback) {
        HashMap<String, String> params = new HashMap<>();
        // area is sent under the key "platform", with the sign and timestamp from setInfo. The
        // POST goes to the "efunPlatformPreferredUrl" base + "member_getMemberInfo.shtml".
        params.put("platform", area);
        params.put("uid", uid);
        params.put("sign", sign);
        params.put("timestamp", timestamp);
        params.put("gameCode", gameCode);
        params.put("fromType", FROM_TYPE);
        params.put("version", getVERSION());
        params.put("packageVersion", PACKAGE_VERSION);
        params.put("language", language);
        EpdRequestBean epdRequestBean = new EpdRequestBean.Builder()
                .url(platUrlMaps.get("efunPlatformPreferredUrl") + "member_getMemberInfo.shtml")
                .params(params)
                .callback(epdRequestCallback)
                .build();
        EpdRequestClient.newCall(epdRequestBean, ctx, EpdRequestClient.EnumRequest.POST)
                .execute();
    }

    private void setRoleInfo(String serverCode, String efunLevel, String creditId, String roleId, String uid, String remark) {
        this.serverCode = serverCode;
        this.efunLevel = efunLevel;
        this.creditId = creditId;
        this.roleId = roleId;
        this.uid = uid;
        this.remark = remark;
    }

    private void setGameInfo(String appKey, String gameCode, String area, String language, String platformType, String payFrom, boolean isEfun) {
        this.appKey = appKey;
        this.gameCode = gameCode;
        this.area = area;
        this.language = language;
        this.platformType = platformType;
        this.payFrom = payFrom;
        this.isEfun = isEfun;
    }

    private void setLoginInfo(String loginType, String timestamp, String sign) {
        this.loginType = loginType;
        this.timestamp = timestamp;
        this.sign = sign;
    }

    /**
     * Builds the store data from the current game and role fields, so setInfo must have run first.
     * The result replaces storeAddress and is read through getStoreAddress.
     */
    public void setStoreAddress(Activity activity) {
        // The key is a DES-decoded string resource; it only enters the MD5 input and is not
        // stored.
        String mKey = DESCoder.deCode(activity,
                EfunResourceUtil.findStringByName(activity, "epd_store_key"));

        String time = String.valueOf(System.currentTimeMillis());
        // The order matters for the digest: gameCode, serverCode, efunLevel, creditId, uid,
        // payFrom, the millisecond time and the key are joined with no separators. roleId goes to
        // StoreAddress but is not part of the digest, and null fields enter as the text "null".
        String keyStr = gameCode + serverCode + efunLevel + creditId + uid + payFrom + time + mKey;
        String keyRight = EfunStringUtil.toMd5(keyStr, true);
        StoreAddress storeAddress = new StoreAddress(gameCode,serverCode,efunLevel,roleId,creditId,uid,"",
                FROM_TYPE, "efun", "floatAndro",time,
                keyRight,remark,language,tm == null ? "" : tm.getNetworkOperator(),"", Build.MODEL,PACKAGE_VERSION);
        this.storeAddress = storeAddress;
    }


    /**
     * 按区域前缀取string资源，资源名为 prefix + "_" + res
     *
     * @param context 上下文
     * @param res     分区资源后面对应的key
     * @param prefix  区域前缀
     * @return 返回对应的string
     */
    public String getPrefixStringByName(Context context, String res, String prefix) {
        // Example: res "epd_path_cdn" with prefix "ab" looks up the string resource
        // "ab_epd_path_cdn".
        return EfunResourceUtil.findStringByName(context, prefix + "_" + res);
    }

    /**
     * Returns the live map, so a caller's changes alter the URLs used by the init methods.
     */
    public HashMap<String, String> getPlatUrlMaps() {
        return platUrlMaps;
    }

    /**
     * Throws NullPointerException when key is null or empty. Otherwise it returns the mapped URL,
     * which is null for an unknown key; the context is not used.
     */
    public String getPlatUrlByKey(Context context,String key) {

        String url = platUrlMaps.get(key);
        if (EfunStringUtil.isEmpty(key)) {
            throw new NullPointerException("UrlUtils:checkUrl 的 key 是null");
        }
        return url;
    }

    public ConfigInfo getConfigInfo() {
        return configInfo;
    }

    /**
     * Never returns null: it gives a new empty list when no config or no request list is set, and
     * otherwise the config's own list.
     */
    public List<ConfigInfo.EpdresquetBean> getEpdResquet() {
        List<ConfigInfo.EpdresquetBean> eresquet = new ArrayList<>();
        if (configInfo != null && configInfo.getEpdresquet() != null) {
            eresquet = configInfo.getEpdresquet();
        }
        return eresquet;
    }

    public void setConfigInfo(ConfigInfo configInfo) {
        this.configInfo = configInfo;
    }

    public StoreAddress getStoreAddress() {
        return storeAddress;
    }

    /**
     * Looks only at the first request group, which must exist because get(0) is called directly.
     * It finds the entry whose id equals mainSwitchTag and returns the URL of its child whose id
     * equals subSwitchTag and whose open flag is set; if nothing matches, it returns "".
     */
    public String getConfigUrl(String mainSwitchTag, String subSwitchTag){
        String url = "";
        for (ConfigInfo.EpdresquetBean.SubListBeanX subListBeanX : getEpdResquet().get(0).getSubList()) {
            if (subListBeanX.getId().equals(mainSwitchTag)) {
                for (ConfigInfo.EpdresquetBean.SubListBeanX.SubListBean subListBean : subListBeanX.getSubList()) {
                    if (subListBean.getId().equals(subSwitchTag) && subListBean.isIsOpen()){
                        return subListBean.getUrl();
                    }
                }
            }
        }
        return url;
    }

    public ArrayList<FloatItemBean> getFloatItemInfos() {
        return floatItemInfos;
    }

    public void setMember(Member member){
        this.member = member;
    }

    public String getServerCode() {
        return serverCode;
    }

    public String getEfunLevel() {
        return efunLevel;
    }

    public String getCreditId() {
        return creditId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getUid() {
        return uid;
    }

    public String getRemark() {
        return remark;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getGameCode() {
        return gameCode;
    }

    public String getArea() {
        return area;
    }

    public String getLanguage() {
        return language;
    }

    public String getPlatformType() {
        return platformType;
    }

    public String getPayFrom() {
        return payFrom;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public Member getMember() {
        return member;
    }

    /**
     * -----访问接口默认参数------
     */
    public String getVERSION() {
        return VERSION;
    }

    public String getFromType() {
        return FROM_TYPE;
    }

    public String getPackageVersion() {
        return PACKAGE_VERSION;
    }

    /**
     * -----访问接口默认参数结束------
     */

    public String getPlateFormOnline(boolean isZeroing) {
        // With isZeroing true, returns the current value and stores uid + "_0_0-" + uid in its
        // place; for uid "1001" the stored string becomes "1001_0_0-1001". With false, it only
        // reads.
        String plateFormOnline;
        if (isZeroing) {
            plateFormOnline = this.plateFormOnline;
            this.plateFormOnline = PlatformContext.getInstance().getUid() + "_0_0-" + PlatformContext.getInstance().getUid();
        } else {
            plateFormOnline = this.plateFormOnline;
        }
        return plateFormOnline;
    }

    /**
     * An empty store takes pfo. A stored value whose second "_" field is "0", as after a reset by
     * getPlateFormOnline, is always replaced. Otherwise pfo replaces it only when pfo's own second
     * field is not "0". Example: stored "1001_30_x" stays when pfo is "1001_0_y" but is replaced
     * by "1001_45_y".
     */
    public void setPlateFormOnline(String pfo) {
        if (TextUtils.isEmpty(plateFormOnline)) {
            this.plateFormOnline = pfo;
        } else {
            String[] olds = plateFormOnline.split("_");
            if (olds != null && olds.length > 1) {
                EfunLogUtil.logI("旧时长: " + olds[1]);
                if ("0".equals(olds[1])) {
                    this.plateFormOnline = pfo;
                    return;
                }
            }
            // pfo must not be null here, and a pfo with no "_" leaves the stored value unchanged.
            String[] news = pfo.split("_");
            if (news != null && news.length > 1) {
                EfunLogUtil.logI("新时长: " + news[1]);
                if (!"0".equals(news[1])) {
                    this.plateFormOnline = pfo;
                }
            }
        }
    }

    public String getNetFlag() {
        return netFlag;
    }

    public void setNetFlag(String netFlag) {
        this.netFlag = netFlag;
    }

    public boolean isEfun() {
        return isEfun;
    }

    public void setIsEfun(boolean isEfun) {
        this.isEfun = isEfun;
    }

    public float getFloatBtnHeightRatio() {
        return floatBtnHeightRatio;
    }

    public void setFloatBtnHeightRatio(float floatBtnHeightRatio) {
        this.floatBtnHeightRatio = floatBtnHeightRatio;
    }

    public int getFloatBtnPxWidth() {
        return floatBtnPxWidth;
    }

    public void setFloatBtnPxWidth(int floatBtnPxWidth) {
        this.floatBtnPxWidth = floatBtnPxWidth;
    }
}
