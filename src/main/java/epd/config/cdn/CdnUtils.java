/*
 * Builds the base URLs the SDK talks to for one area and starts the remote domain lookup. init
 * first clears the caller's map and refills it with eight URLs read from the area's named
 * resources through PlatformContext. It then builds the CDN and server download URLs for a version
 * file and a domain file and passes all four, with the caller's callback, to EfunDynamicUrl. The
 * caller's map is the only state here, and it is changed in place.
 */
package epd.config.cdn;

import android.content.Context;
import android.util.Log;

import com.efun.core.task.EfunCommandCallBack;
import com.efun.core.tools.EfunLogUtil;
import com.efun.core.url.EfunDynamicUrl;

import epd.config.PlatformContext;
import epd.config.constant.CommonConstants;

import java.util.HashMap;

/**
 * Has no fields and only static methods, so every call works on the map and callback it is given.
 */
public class CdnUtils {

    /**
     * The map is filled before initPlatformDynamicUrl is called, so the local URLs are already in
     * it when the dynamic load begins.
     */
    public static void init(Context context, HashMap<String, String> urlMap, String area, String gameCode, EfunCommandCallBack commandCallBack) {

        loadLocalUrl(context, urlMap, area);

        loadCdn(context, gameCode, area, commandCallBack);
    }

    /**
     * 获取本地URL配置
     */
    private static void loadLocalUrl(Context context, HashMap<String, String> urlMap, String area) {

        // Clearing first means keys left from an earlier call or another area do not survive. The
        // map must be mutable, because it is refilled in place rather than replaced.
        urlMap.clear();

        PlatformContext pa = PlatformContext.getInstance();

        // Whichever branch runs, the same eight CdnUrl keys get the same resource names. Only the
        // area argument decides which variant getPrefixStringByName returns.
        if (pa.isEfun()) {
            urlMap.put(CommonConstants.CdnUrl.PLATFORM_PREFERRED_URL, pa.getPrefixStringByName(context, "epd_url_platform", area));
            urlMap.put(CommonConstants.CdnUrl.PLATFORM_WEB_PREFERRED_URL, pa.getPrefixStringByName(context, "epd_url_web", area));
            urlMap.put(CommonConstants.CdnUrl.GAME_PREFERRED_URL, pa.getPrefixStringByName(context, "epd_url_game", area));
            urlMap.put(CommonConstants.CdnUrl.PAY_PREFERRED_URL, pa.getPrefixStringByName(context, "epd_url_pay", area));
            urlMap.put(CommonConstants.CdnUrl.IMG_UPLOAD_URL, pa.getPrefixStringByName(context, "epd_url_img", area));
            urlMap.put(CommonConstants.CdnUrl.FB_PREFERRED_URL, pa.getPrefixStringByName(context, "epd_url_fb", area));
            urlMap.put(CommonConstants.CdnUrl.LOG_PREFERRED_URL, pa.getPrefixStringByName(context, "epd_url_log", area));
            urlMap.put(CommonConstants.CdnUrl.LOGIN_PREFERRED_URL, pa.getPrefixStringByName(context, "epd_url_login", area));
        } else {
            urlMap.put(CommonConstants.CdnUrl.PLATFORM_PREFERRED_URL, pa.getPrefixStringByName(context, "epd_url_platform", area));
            urlMap.put(CommonConstants.CdnUrl.PLATFORM_WEB_PREFERRED_URL, pa.getPrefixStringByName(context, "epd_url_web", area));
            urlMap.put(CommonConstants.CdnUrl.GAME_PREFERRED_URL, pa.getPrefixStringByName(context, "epd_url_game", area));
            urlMap.put(CommonConstants.CdnUrl.PAY_PREFERRED_URL, pa.getPrefixStringByName(context, "epd_url_pay", area));
            urlMap.put(CommonConstants.CdnUrl.IMG_UPLOAD_URL, pa.getPrefixStringByName(context, "epd_url_img", area));
            urlMap.put(CommonConstants.CdnUrl.FB_PREFERRED_URL, pa.getPrefixStringByName(context, "epd_url_fb", area));
            urlMap.put(CommonConstants.CdnUrl.LOG_PREFERRED_URL, pa.getPrefixStringByName(context, "epd_url_log", area));
            urlMap.put(CommonConstants.CdnUrl.LOGIN_PREFERRED_URL, pa.getPrefixStringByName(context, "epd_url_login", area));
        }
    }

    private static void loadCdn(Context context, String gameCode, String area, EfunCommandCallBack efunCommandCallBack) {
        // Both base paths come from the area's named resources, like the URLs in
        // loadLocalUrl.
        String cdnPath = PlatformContext.getInstance().getPrefixStringByName(context, "epd_path_cdn", area);//CDN文件地址
        String serverPath = PlatformContext.getInstance().getPrefixStringByName(context, "epd_path_server", area); //服务器文件地址

        // Both paths are logged at info level under the "efun" tag before any URL is built from
        // them.
        Log.i(CommonConstants.LogTag.EFUN_TAG, "cdnPath:" + cdnPath);
        Log.i(CommonConstants.LogTag.EFUN_TAG, "serverPath:" + serverPath);

        //拼接 版本文件 下载地址
        String versionFileUrl_cdn = cdnPath + gameCode + "/pfandroid/" + CommonConstants.CdnFile.VER_TEXT;
        // No separator is added before gameCode, so each base path must end with one. For example,
        // with serverPath "S/" and gameCode "G" this gives "S/G/pfandroid/efunVersionCode.txt". A
        // null path would be joined as the text "null".
        String versionFileUrl_server = serverPath + gameCode + "/pfandroid/" + CommonConstants.CdnFile.VER_TEXT;
        //拼接 域名文件 下载地址
        String contentFileUrl_cdn = cdnPath + gameCode + "/pfandroid/" + CommonConstants.CdnFile.DOMAIN_TEXT;
        String contentFileUrl_server = serverPath + gameCode + "/pfandroid/" + CommonConstants.CdnFile.DOMAIN_TEXT;

        EfunLogUtil.logI("versionFileUrl_cdn:" + versionFileUrl_cdn);
        EfunLogUtil.logI("versionFileUrl_server:" + versionFileUrl_server);
        EfunLogUtil.logI("contentFileUrl_cdn:" + contentFileUrl_cdn);
        EfunLogUtil.logI("contentFileUrl_server:" + contentFileUrl_server);

        // Each file gets a CDN URL and a server URL. The callback is passed on unchanged, and the
        // shown code does not call it itself.
        EfunDynamicUrl.initPlatformDynamicUrl(context, versionFileUrl_cdn, versionFileUrl_server, contentFileUrl_cdn, contentFileUrl_server, efunCommandCallBack);
    }


}
