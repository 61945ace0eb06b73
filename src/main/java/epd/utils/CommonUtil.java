/*
 * Static helpers cover area-based resource lookup, a CDN feature flag, online-time accounting kept
 * in platform.db, and small conversions. The time keys work together: timeStartStatistics resets
 * FIRST_TIME and TOTAL_TIME. timeStopStatistics adds the time since FIRST_TIME to TOTAL_TIME and
 * sets FIRST_TIME and END_TIME to now. timeContinueStatistics restarts FIRST_TIME only after a
 * stop, and getLastOnlineTime reports TOTAL_TIME in whole minutes.
 */
package epd.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.efun.core.db.EfunDatabase;
import com.efun.core.tools.EfunResourceUtil;
import com.efun.core.tools.EfunStringUtil;
import com.efun.core.url.EfunDynamicUrl;

import epd.config.PlatformContext;
import epd.utils.log.PlatformLogUtil;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {

    /**
     * 根据当前地区获取对应的资源id：efun地区使用 efun_ 前缀，否则使用 epd_ 前缀。
     * @param mContext 上下文
     * @param drawable 不带前缀的资源名
     * @return 资源id
     */
    public static int getEfunOrQfunDrawableId(Context mContext,String drawable){
        // The area comes from PlatformContext; a null area throws in isEfunPlatForm.
        if(isEfunPlatForm(PlatformContext.getInstance().getArea())){
            return EfunResourceUtil.findDrawableIdByName(mContext,"efun_"+drawable);
        } else {
            return EfunResourceUtil.findDrawableIdByName(mContext,"epd_"+drawable);
        }

    }

    public static boolean isEfunPlatForm(String area){
        // The first test calls equals on area itself, so a null area throws NullPointerException,
        // while the remaining tests are null-safe.
        return area.equals("en") || "eth".equals(area)|| "evn".equals(area) ||

               "eru".equals(area) || "eeu".equals(area)|| "eid".equals(area) || "ede".equals(area)||
                "sa".equals(area);
    }


    /**
     * 获取cdn的数据，判断礼包功能是否开启
     *
     * @return true 开启 false 未开启
     */
    public static boolean checkMemberGiftStatus(Context context) {
        boolean isSupport = false;
        /**CDN数据 判断 官方VIP卡密功能是否开启*/
        String cdnStr = EfunDynamicUrl.getDynamicPlatformVersionContent(context);
        PlatformLogUtil.logI("checkMemberGiftStatus'cdnStr = " + cdnStr);
        try {
            if (!EfunStringUtil.isEmpty(cdnStr)) {
                JSONObject cdnObject = new JSONObject(cdnStr);
                String isSupportSerial = cdnObject.optString("isSupportSerial");
                // Only a lowercase "y" enables the feature; "Y", empty content or unparsable JSON
                // all leave the result false.
                if (!EfunStringUtil.isEmpty(isSupportSerial) && isSupportSerial.equals("y")) {
                    isSupport = true;
                }
            } else {
                PlatformLogUtil.logI("cdn得到的json为空");
            }
        } catch (JSONException e) {
            PlatformLogUtil.logI("cdn得到的json解析异常");
        }
        return isSupport;
    }

    public static String findStringByPrefix(Context context, String prefix, String keyCode) {
        return EfunResourceUtil.findStringByName(context, prefix + '_' + keyCode);
    }

    /**
     * 获取截止到上次下线的当前已有统计时长(分钟)
     */
    public static long getLastOnlineTime(Context mContext) {
        long minutes = 0;
        long totalTime = EfunDatabase.getSimpleLong(mContext, "platform.db", "TOTAL_TIME");
        if (totalTime > 0) {
            // Integer division truncates, e.g. 150000 ms gives 2 minutes.
            minutes = totalTime / (60 * 1000);
        }
        return minutes;
    }

    /**
     * 记录上线后开始统计服务器版本的启动时间
     */
    public static void timeStartStatistics(Context mContext) {
        long curTime = System.currentTimeMillis();
        EfunDatabase.saveSimpleInfo(mContext, "platform.db", "FIRST_TIME", curTime);
        // END_TIME is left untouched, so it may still hold a time from an earlier session.
        EfunDatabase.saveSimpleInfo(mContext, "platform.db", "TOTAL_TIME", 0L);
    }

    /**
     * 前后台切换后重新开始统计服务器版本的启动时间（如果有需要）
     */
    public static void timeContinueStatistics(Context mContext) {
        long curTime = System.currentTimeMillis();
        // totalTime is read here only for the log line below.
        long totalTime = EfunDatabase.getSimpleLong(mContext, "platform.db", "TOTAL_TIME");
        PlatformLogUtil.logI("暂停时，重新开始记录时的当前已有的统计时间-totalTime:" + totalTime);
        long firstTime = EfunDatabase.getSimpleLong(mContext, "platform.db", "FIRST_TIME");
        long endTime = EfunDatabase.getSimpleLong(mContext, "platform.db", "END_TIME");
        // FIRST_TIME restarts only after a stop has set END_TIME to at least FIRST_TIME. Example:
        // a stop at 1000 sets both to 1000, and a continue at 5000 sets FIRST_TIME to 5000. A
        // second continue at 6000 sees 5000 > 1000 and keeps 5000, so the running interval is not
        // cut short.
        if (firstTime <= endTime) {
            EfunDatabase.saveSimpleInfo(mContext, "platform.db", "FIRST_TIME", curTime);
            PlatformLogUtil.logI("暂停时，重新开始记录的时间:" + curTime);
        }
    }

    /**
     * 统计服务器版本的启动时间到前后台切换之前或关闭app之前的数据
     */
    public static void timeStopStatistics(Context mContext) {
        long curTime = System.currentTimeMillis();
        long totalTime = EfunDatabase.getSimpleLong(mContext, "platform.db", "TOTAL_TIME");
        PlatformLogUtil.logI("暂停时，停止记录时间之前的-totalTime:" + totalTime);
        long firstTime = EfunDatabase.getSimpleLong(mContext, "platform.db", "FIRST_TIME");
        // A FIRST_TIME of 0 means no start was recorded, so this interval adds nothing.
        if (firstTime == 0) {
            firstTime = curTime;
        }
        PlatformLogUtil.logI("暂停时，获得此前保存的开始统计时间-firstTime:" + firstTime);
        // Example: TOTAL_TIME 60000, FIRST_TIME 100000 and now 160000 give a new TOTAL_TIME of
        // 120000.
        totalTime = totalTime + (curTime - firstTime);
        EfunDatabase.saveSimpleInfo(mContext, "platform.db", "TOTAL_TIME", totalTime);
        EfunDatabase.saveSimpleInfo(mContext, "platform.db", "FIRST_TIME", curTime);
        // After this, FIRST_TIME equals END_TIME, which lets the next timeContinueStatistics
        // restart the clock.
        EfunDatabase.saveSimpleInfo(mContext, "platform.db", "END_TIME", curTime);
        PlatformLogUtil.logI("暂停时，停止记录时间之前的-totalTime:" + totalTime);
    }

    /**
     * 判断wifi是否连接
     */
    public static boolean isWifiActive(Context icontext) {
        Context context = icontext.getApplicationContext();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    // Matches on the type name string "WIFI" and stops at the first connected
                    // match.
                    if (info[i].getTypeName().equals("WIFI") && info[i].isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isEmail(String email) {
        return !TextUtils.isEmpty(email) ? email.matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}") : false;
    }

    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo packInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns "" when the package info cannot be found.
        return versionName;
    }

    public static String dataOne(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // time must be a decimal string of epoch milliseconds, otherwise NumberFormatException is
        // thrown. The date is formatted in the default time zone, e.g. "0" gives "1970-01-01"
        // under UTC.
        long lt = new Long(time);
        Date date = new Date(lt);
        return sdf.format(date);
    }

    public static String byte2hex(byte[] buffer) {
        StringBuilder h = new StringBuilder(buffer.length * 2);

        for (int i = 0; i < buffer.length; i++) {
            // Masking with 0xFF maps the signed byte to 0 to 255: -1 becomes "ff", and 10 becomes
            // "a", which is padded to "0a" below.
            String temp = Integer.toHexString(buffer[i] & 0xFF);
            if (temp.length() == 1) {
                temp = "0" + temp;
            }
            h.append(temp);
        }
        return h.toString();
    }
    /**
     * 将Bitmap转换成字节数组
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 JPEG; any alpha channel is dropped.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }
}
