/*
 * Runs a floating-button platform layer inside a host Android activity. The single instance from
 * getInstance takes a parameter map through startPlatform or openCsFunction, checks it and stores
 * it in the shared PlatformContext, then chains asynchronous steps: CDN URLs, login-time
 * statistics, the member profile, the float switch, and the config request. It ends by either
 * building the floating window or opening the customer-service page, chosen by the flag stored
 * under KEY_OPEN_CUSTOMER_SERVICE_PAGE in the same map. The fields floatInited and isStop record
 * whether the window has been built and whether it must stay stopped. The host's lifecycle drives
 * destory, pauseAndStop and resume, which act on the window and the timing.
 */
package epd.entrance;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.view.View;

import com.efun.core.db.EfunDatabase;
import com.efun.core.res.EfunResConfiguration;
import com.efun.core.task.EfunCommandCallBack;
import com.efun.core.task.command.abstracts.EfunCommand;
import com.efun.core.tools.EfunLogUtil;
import com.efun.core.tools.EfunResourceUtil;
import com.efun.core.tools.EfunScreenUtil;
import com.efun.core.tools.EfunStringUtil;
import com.google.gson.Gson;

import epd.base.EfunBaseAsynCallback;
import epd.config.PlatformContext;
import epd.config.bean.ConfigInfo;
import epd.config.bean.Member;
import epd.config.cdn.CdnUtils;
import epd.floating.FloatingWindowManager;
import epd.floating.bean.FloatItemBean;
import epd.floating.listener.PopItemClickListener;
import epd.module.FragmentContainerActivity;
import epd.utils.CommonUtil;
import epd.utils.HttpUtil.callback.EpdRequestCallback;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import epd.utils.log.PlatformLogUtil;
import epd.utils.tracke.TrackingUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformManager {
    /**
     * Created on the first getInstance call and then held in this static field, so every caller
     * shares one PlatformContext reference and one set of flags.
     */
    private static PlatformManager sharedInstance = null;  //单例对象

    /**
     * openCsFunction puts this key into the caller's map as Boolean.TRUE and startPlatform removes
     * it. The config callbacks read it to choose between the customer-service page and the
     * floating button.
     */
    private static final String KEY_OPEN_CUSTOMER_SERVICE_PAGE = "OPEN_CUSTOMER_SERVISE_PAGE";

    /**
     * A weak reference, so this long-lived singleton does not keep the host activity alive. It
     * stays null until startPlatform or openCsFunction has run.
     */
    private WeakReference<Activity> mActivity = null;

    private PlatformContext platformContext;

    /**
     * pauseAndStop sets this and resume clears it. openFloatButton checks it, so a window built by
     * a late asynchronous callback during a pause is stopped straight away.
     */
    private boolean isStop = false;

    // Set once openFloatButton has built the float window, cleared by destory.
    private boolean floatInited = false;

    //当前手机管理
    private TelephonyManager tm;

    /**
     * Private so instances only come from getInstance. It binds the shared PlatformContext once
     * for all later callbacks.
     */
    private PlatformManager() {
        platformContext = PlatformContext.getInstance();
    }

    public static PlatformManager getInstance() {
        if (sharedInstance != null) {
            return sharedInstance;
        } else {
            sharedInstance = new PlatformManager();
            return sharedInstance;
        }
    }

    /**
     * Starts a new timing session and records the previous one. It reads the last online time,
     * which the log labels in minutes, and takes the previous UID from platform.db, falling back
     * to the current UID when none was stored. It then saves the current UID and builds the online
     * string as oldUid_minutes_0-newUid. For example, old UID a1 with 15 minutes and new UID b2
     * gives a1_15_0-b2.
     */
    private void startLoginTimeStatistics(Activity activity) {
        PlatformLogUtil.logI("开始进行登录时长的统计");
        EfunLogUtil.efunToast(activity, "开始统计时长");
        long gametime = CommonUtil.getLastOnlineTime(activity) ;
        PlatformLogUtil.logI("上次登录统计的时长："+gametime+"分");
        CommonUtil.timeStartStatistics(activity);
        String uid = EfunDatabase.getSimpleString(activity, "platform.db", "UID");
        if(EfunStringUtil.isEmpty(uid)){
            uid = PlatformContext.getInstance().getUid();
        }
        PlatformLogUtil.logI("上次登录的UID-oldUid:"+uid);
        EfunDatabase.saveSimpleInfo(activity, "platform.db", "UID", PlatformContext.getInstance().getUid());
        PlatformContext.getInstance().setPlateFormOnline(uid + "_" + gametime + "_0-" + PlatformContext.getInstance().getUid());
        PlatformLogUtil.logI("PlateFormOnline" + PlatformContext.getInstance().getPlateFormOnline(false));
    }

    /**
     * The net flag becomes the subscriber id only when READ_PHONE_STATE is granted and Wi-Fi is
     * not active. On Wi-Fi, or when no id was obtained, it is the fixed value 111111111.
     */
    private void initNetworkConfig(Activity activity) {
        tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        PlatformContext.getInstance().setTm(tm);
        // getSubscriberId can still throw on some devices even after the permission check. The
        // exception is printed and setup goes on to the Wi-Fi check.
        try {
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                PlatformContext.getInstance().setNetFlag(tm.getSubscriberId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (CommonUtil.isWifiActive(activity)) {
            PlatformContext.getInstance().setNetFlag("111111111");
        } else {
            if (EfunStringUtil.isEmpty(PlatformContext.getInstance().getNetFlag())) {
                PlatformContext.getInstance().setNetFlag("111111111");
            }
        }
    }

    /**
     * Skips the request when the cached member's UID equals the current UID and calls the callback
     * at once. Otherwise it fetches the profile and continues the chain only on success. On error
     * it shows a toast and never calls the callback, so the startup chain stops there.
     */
    private void initMemberInfo(final Activity activity, final HashMap<String, Object> paramsMaps, final EfunBaseAsynCallback callback) {
        Member member = PlatformContext.getInstance().getMember();
        if (member != null && member.getUid() != null && member.getUid().equals(PlatformContext.getInstance().getUid())) {
            if (callback != null) {
                callback.callback();
            }
        } else {
            PlatformLogUtil.logI("member接口");
            PlatformContext.getInstance().initMemberInfo(activity, new EpdRequestCallback() {
                @Override
                public void onSuccess(String result) {
                    PlatformLogUtil.logI("member信息请求成功 result = " + result);
                    // If the activity is finishing, the response is dropped and the callback is
                    // not called, which ends the chain for this run.
                    if (!activity.isFinishing()) {
                        Gson gson = new Gson();
                        Member member = gson.fromJson(result, Member.class);
                        platformContext.setMember(member);
                        platformContext.setStoreAddress(activity);
                        if (callback != null) {
                            callback.callback();
                        }
                    }
                }

                @Override
                public void onError() {
                    if (!activity.isFinishing()) {
                        EfunLogUtil.efunToast(activity, "请求个人资料失败");
                    }
                }
            });
        }

    }

    /**
     * Requests the platform config, stores it, filters the shared float-item list and then opens
     * either the CS page or the floating button. onError also serves as the fallback for an empty
     * parsed result.
     */
    private void initPlatformConfig(final Activity activity, final HashMap<String, Object> paramsMaps) {
        PlatformLogUtil.logI("config接口");
        PlatformContext.getInstance().initPlatformConfigs(activity, new EpdRequestCallback() {
            @Override
            public void onSuccess(String result) {
                if (!activity.isFinishing()) {
                    // Wraps the raw body under the key epdresquet so it can be parsed into
                    // ConfigInfo as one object. For example, a body [a,b] becomes
                    // {epdresquet:[a,b]}.
                    result = "{epdresquet:" + result + "}";
                    PlatformLogUtil.logI("Config配置请求成功 result = " + result);
                    Gson gson = new Gson();
                    ConfigInfo configInfo = gson.fromJson(result, ConfigInfo.class);
                    platformContext.setConfigInfo(configInfo);
                    // Collects item types not found in the known list. contains is a substring
                    // test on the comma-joined string, so cs, person and any substring such as
                    // store are all kept.
                    ArrayList<String> indexList = new ArrayList<>();
                    String types = "cs,platformStore,person,community";
                    for (int i = 0; i < platformContext.getFloatItemInfos().size(); i++) {
                        if (!types.contains(platformContext.getFloatItemInfos().get(i).getItemType())) {
                           indexList.add(platformContext.getFloatItemInfos().get(i).getItemType());
                        }
                    }
                    if(indexList.size()!=0){
                        for(int i= 0;i<indexList.size();i++){
                            // Removes matching items from the shared list in place, so
                            // FloatingWindowManager later receives only the items that remain.
                            for (int j = 0; j < platformContext.getFloatItemInfos().size(); j++) {
                                if(indexList.get(i).equals(platformContext.getFloatItemInfos().get(j).getItemType())){
                                    platformContext.getFloatItemInfos().remove(j);
                                }
                            }
                        }
                    }
                    // An empty parsed list is passed to onError. onError only goes further if the
                    // stored ConfigInfo has a non-empty epdresquet list.
                    if (platformContext.getEpdResquet().size() == 0) {
                        PlatformLogUtil.logI("Config配置请求失败，解析为空");
                        onError();
                    } else {
                        // Boolean.TRUE.equals treats a missing key (null) as false, so callers
                        // that never set the flag get the floating button.
                        if (Boolean.TRUE.equals(paramsMaps.get(KEY_OPEN_CUSTOMER_SERVICE_PAGE))) {
                            openCSFragment(activity, paramsMaps);
                        } else {
                            openFloatButton(activity, platformContext.getFloatItemInfos());
                        }
                    }

                }
            }

            @Override
            public void onError() {
                //配置接口请求失败，如果本地如果有配置，就仍然处理
                PlatformLogUtil.logI("Config配置请求失败");
                // The request failed, but a config stored earlier can still drive the flow. With
                // no stored entries, the method only logs.
                if (platformContext.getConfigInfo() != null
                        && platformContext.getConfigInfo().getEpdresquet() != null && platformContext.getConfigInfo().getEpdresquet().size() > 0) {
                    if (Boolean.TRUE.equals(paramsMaps.get(KEY_OPEN_CUSTOMER_SERVICE_PAGE))) {
                        openCSFragment(activity, paramsMaps);
                    } else {
                        // Same known-type filtering as the success path, applied before the
                        // floating window is built from the shared list.
                        ArrayList<String> indexList = new ArrayList<>();
                        String types = "cs,platformStore,person,community";
                        for (int i = 0; i < platformContext.getFloatItemInfos().size(); i++) {
                            if (!types.contains(platformContext.getFloatItemInfos().get(i).getItemType())) {
                                indexList.add(platformContext.getFloatItemInfos().get(i).getItemType());
                            }
                        }
                        if(indexList.size()!=0){
                            for(int i= 0;i<indexList.size();i++){
                                for (int j = 0; j < platformContext.getFloatItemInfos().size(); j++) {
                                    if(indexList.get(i).equals(platformContext.getFloatItemInfos().get(j).getItemType())){
                                        platformContext.getFloatItemInfos().remove(j);
                                    }
                                }
                            }
                        }
                        openFloatButton(activity, platformContext.getFloatItemInfos());
                    }
                }
            }
        });
    }

    /**
     * Asks the server whether the floating button is on. Code "1" together with a buttons array
     * replaces the shared float items and moves on to the config request. Code "1" without buttons
     * stops here, and any other code only shows a toast. A JSON parse error is printed and also
     * ends the chain.
     */
    private void initFloatingButtonSwitch(final Activity activity, final HashMap<String, Object> paramsMaps) {
        PlatformLogUtil.logI("请求悬浮按钮开关");
        platformContext.initFloatSwitch(activity, new EpdRequestCallback() {

            @Override
            public void onSuccess(String result) {
                PlatformLogUtil.logI("悬浮按钮开关请求成功 result = " + result);
                if (!activity.isFinishing()) {
                    //请求成功
                    try {
                        JSONObject data = new JSONObject(result);
                        if (data.optString("code").equals("1")) {
                            //如果可以请求，请求Config
                            PlatformLogUtil.logI("服务端悬浮按钮开关状态为开启");
                            if (data.has("buttons")) {
                                JSONArray array = data.optJSONArray("buttons");
                                // The list is cleared before refilling, so items from an earlier
                                // session do not pile up across runs.
                                platformContext.getFloatItemInfos().clear();
                                for (int i = 0; i < array.length(); i++) {
                                    // data is reused for each array element, because the outer
                                    // object is no longer needed once buttons has been read.
                                    data = array.optJSONObject(i);
                                    FloatItemBean floatItemBean = new FloatItemBean();
                                    floatItemBean.setItemType(data.optString("type"));
                                    floatItemBean.setItemName(data.optString("name"));
                                    platformContext.getFloatItemInfos().add(floatItemBean);
                                }
                                initPlatformConfig(activity, paramsMaps);
                            }
                        } else {
                            //如果不可以请求，直接弹吐司
                            PlatformLogUtil.logI("服务端悬浮按钮开关状态为关闭");
                            EfunLogUtil.efunToast(activity, "服务端悬浮按钮开关状态为关闭");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError() {
                //请求失败
                PlatformLogUtil.logI("悬浮按钮开关请求失败");
            }
        });
    }

    /**
     * The network, image-loader and tracking setup run right after CDN loading is started, not
     * after it finishes. Only the CDN completion calls the callback that carries the chain on.
     */
    private void init(final Activity activity, final EfunBaseAsynCallback callback) {
        //初始化各种
        initCDNConfig(activity, callback);
        initNetworkConfig(activity);
        initImageLoader(activity);
        TrackingUtils.init(activity);
    }

    private void initCDNConfig(final Activity activity, final EfunBaseAsynCallback callback) {
        // When the CDN command completes, initUrl tries to switch the URL map to dynamic domains.
        // The callback runs whether or not that worked, so later requests go to whatever
        // getPlatUrlMaps then holds. Nothing runs if the activity is finishing.
        CdnUtils.init(activity, platformContext.getPlatUrlMaps(), platformContext.getArea(), platformContext.getGameCode(), new EfunCommandCallBack() {
            @Override
            public void cmdCallBack(EfunCommand efunCommand) {
                PlatformLogUtil.logI("当前默认的url列表：");
                if (!activity.isFinishing()) {
                    PlatformLogUtil.logI(platformContext.getPlatUrlMaps().toString());
                    if (platformContext.initUrl(activity)) {
                        PlatformLogUtil.logI("动态域名的url列表：");
                        PlatformLogUtil.logI(platformContext.getPlatUrlMaps().toString());
                    } else {
                        EfunLogUtil.efunToast(activity, "下载不到CDN资源，请检查相关配置。");
                    }
                    if (callback != null) {
                        callback.callback();
                    }
                }
            }
        });
    }

    /**
     * 打开悬浮按钮服务入口
     */
    public void startPlatform(final Activity activity, final HashMap<String, Object> paramsMaps) {
        // Main entry for showing the floating button. It checks the parameters, either resumes an
        // existing window or performs a full init, and then runs the chain CDN, timing, member,
        // float switch, config, window.
        PlatformLogUtil.logI("启动悬浮按钮");
        PlatformLogUtil.logI("参数：");
        PlatformLogUtil.logI(paramsMaps.toString());
        // Clears a flag that an earlier openCsFunction call may have left in the same map, so this
        // run ends at the floating button and not at the CS page.
        paramsMaps.remove(KEY_OPEN_CUSTOMER_SERVICE_PAGE);
        //获取Activity对象
        mActivity = new WeakReference<Activity>(activity);
        // 2. 判断非法参数，如果参数中某一项为空，则直接打印log，不进行后续操作
        if (platformContext.checkParamsLegal(activity, paramsMaps)) {
            //3. 判断是否是重复初始化，若重复初始化则直接恢复
            if (platformContext.isSameParams(paramsMaps) && floatInited) {
                // On a resume with unchanged parameters, CDN domains are fetched again only when
                // the URL map is empty or initUrl fails. That call passes a null callback, so it
                // never restarts the chain.
                if (platformContext.getPlatUrlMaps().isEmpty() || !platformContext.initUrl(activity)) {
                    PlatformLogUtil.logI("动态域名集合为空，重新获取CDN域名");
                    this.initCDNConfig(activity, null);
                }
                PlatformLogUtil.logI("平台已经初始化并且没有传入参数没改变，跳过初始化过程");
                resume(activity);
            } else {
                //6. 初始化
                if (platformContext.getMember() != null) {
                    destory(activity);
                }

                platformContext.setInfo(activity, paramsMaps);

                init(activity, new EfunBaseAsynCallback() {
                    @Override
                    public void callback() {
                        //7. 开启时间统计
                        startLoginTimeStatistics(activity);

                        //8. 获取个人资料
                        initMemberInfo(activity, paramsMaps, new EfunBaseAsynCallback() {
                            @Override
                            public void callback() {
                                //9. 请求悬浮按钮开关
                                initFloatingButtonSwitch(activity, paramsMaps);
                            }
                        });

                    }
                });

            }

        } else {
            PlatformLogUtil.logI("平台传入非法参数，初始化失败");
        }
    }

    /**
     * 打开客服页面的接口，会先获取个人资料，没有配置时请求config
     *
     * @param activity  传入的上下文
     * @param paramsMaps 参数集合
     */
    public void openCsFunction(final Activity activity, final HashMap<String, Object> paramsMaps) {
        // Opens the customer-service page. It sets the CS flag, stores the parameters and runs
        // init and the member fetch. It skips the login-time statistics and the float-switch
        // request. If a config with an epdresquet list is already stored, the page opens at once.
        // Otherwise the config request opens it after success.
        PlatformLogUtil.logI("游戏调用打开客服页面接口");
        if (paramsMaps == null) {
            PlatformLogUtil.logI("参数列表为空");
        } else {
            PlatformLogUtil.logI("参数：");
            PlatformLogUtil.logI(paramsMaps.toString());
            mActivity = new WeakReference<Activity>(activity);
            // The flag is written into the caller's own map, which the config callbacks later
            // read. startPlatform removes it again if the same map is reused.
            paramsMaps.put(KEY_OPEN_CUSTOMER_SERVICE_PAGE, Boolean.TRUE);
            if (platformContext.checkParamsLegal(activity, paramsMaps)) {
                platformContext.setInfo(activity, paramsMaps);
                init(activity, new EfunBaseAsynCallback() {
                    @Override
                    public void callback() {
                        //8. 获取个人资料
                        initMemberInfo(activity, paramsMaps, new EfunBaseAsynCallback() {
                            @Override
                            public void callback() {
                                if (platformContext.getConfigInfo() != null
                                        && platformContext.getConfigInfo().getEpdresquet() != null) {
                                    openCSFragment(activity, paramsMaps);
                                } else {
                                    initPlatformConfig(activity, paramsMaps);
                                }
                            }
                        });

                    }
                });
            } else {
                PlatformLogUtil.logI("平台传入非法参数，初始化失败");

            }

        }
    }

    private void openCSFragment(Activity activity, HashMap<String, Object> paramsMaps) {
        // Starts FragmentContainerActivity with the module name Module_CS in a nested bundle under
        // Intent_Bundle_Data.
        PlatformLogUtil.logI("打开客服页面");
        Bundle mBundle = new Bundle();
        Intent mIntent = new Intent();
        mBundle.putString("Intent_Module", "Module_CS");
        mIntent.putExtra("Intent_Bundle_Data", mBundle);
        mIntent.setClass(activity, FragmentContainerActivity.class);
        activity.startActivity(mIntent);
    }

    private void openFloatButton(final Activity act, ArrayList<FloatItemBean> floatItemInfos) {
        // Marked before the window is built, so a startPlatform call with unchanged parameters
        // takes the resume path from now on.
        floatInited = true;
        FloatingWindowManager.getInstance().setFloatItems(floatItemInfos);
        FloatingWindowManager.getInstance().setArea(platformContext.getArea());
        EfunScreenUtil screen = EfunScreenUtil.getInStance(act);
        final float btnY = platformContext.getFloatBtnHeightRatio();
        final int pointX = platformContext.getFloatBtnPxWidth();
        // A ratio of -1, or any value outside (0,1), puts the button at half the screen height.
        // Otherwise it sits at height times ratio: with a 1920 px screen and 0.3, pointY is 576.
        // pointX is passed as a pixel value with no scaling.
        int pointY;
        if (btnY == -1) {
            pointY = screen.getPxHeight() / 2;
        } else {
            if (btnY > 0 && btnY < 1) {
                pointY = (int) (screen.getPxHeight() * btnY);
            } else {
                pointY = screen.getPxHeight() / 2;
            }
        }
        PlatformLogUtil.logI("pointY:" + pointY);
        FloatingWindowManager.getInstance().initFloatingView(act, pointX, pointY, new PopItemClickListener() {
            @Override
            public void itemClicked(FloatItemBean floatItemBean, View buttonView) {
                if (floatItemBean != null) {
                    PlatformLogUtil.logI("点击事件:" + floatItemBean.getItemType());
                    Bundle mBundle = new Bundle();
                    Intent mIntent = new Intent();
                    // Each known item type logs a tracking event and picks a module name. An
                    // unknown type leaves the bundle without a module, but the activity is still
                    // started.
                    if (floatItemBean.getItemType().equals("community")) {
                        //踩点
                        TrackingUtils.track("社区", "【社区】总点击", platformContext.getGameCode());

                        mBundle.putString("Intent_Module", "Module_Community");
                    } else if (floatItemBean.getItemType().equals("cs")) {
                        //踩点
                        TrackingUtils.track("客服", "【客服】总点击", platformContext.getGameCode());

                        mBundle.putString("Intent_Module", "Module_CS");
                    } else if (floatItemBean.getItemType().equals("platformStore")) {
                        //踩点
                        TrackingUtils.track("储值", "【储值】总点击", platformContext.getGameCode());

                        mBundle.putString("Intent_Module", "Module_Recharge");
                    } else if (floatItemBean.getItemType().equals("person")) {
                        //踩点
                        TrackingUtils.track("我的", "【我的】总点击", platformContext.getGameCode());

                        mBundle.putString("Intent_Module", "Module_Person");
                    }
                    // The pressed button view is taken out of the window manager at once, before
                    // the module activity is launched over it.
                    act.getWindowManager().removeViewImmediate(buttonView);
                    mIntent.putExtra("Intent_Bundle_Data", mBundle);
                    mIntent.setClass(act, FragmentContainerActivity.class);
                    act.startActivity(mIntent);
                } else {
                    PlatformLogUtil.logI("获取的悬浮按钮模块为空");
                }

            }
        });
        // Covers a pauseAndStop that happened while the asynchronous startup chain was still
        // running.
        if (isStop) {
            FloatingWindowManager.getInstance().windowManagerStop();
        }
    }

    //配置 imageloader
    private void initImageLoader(Context ctx) {
        // Lower thread priority than normal, one cached size per image in memory, MD5-named files
        // on disk with a 50 MiB cap, and LIFO order so the most recent requests load first. It
        // runs on every init call.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ctx)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024) // 50 MiB
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        //Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    public Activity getActivity() {
        // Returns null once the host activity has been collected, so callers must check the
        // result.
        return mActivity.get();
    }

    /******************************** 对外使用  Method ********************************/

    /**
     * 销毁方法
     *
     * @param context
     */
    public void destory(Context context) {
        // Ends the session: it stops tracking and timing, blanks LOGIN_TIMESTAMP, finishes the
        // window and clears member and info. Resetting floatInited makes the next startPlatform
        // run a full init and not a resume.
        PlatformLogUtil.logI("销毁悬浮按钮");
        TrackingUtils.destory();

        PlatformLogUtil.logI("停止统计时长");
        EfunLogUtil.efunToast(context, "停止统计时长");
        CommonUtil.timeStopStatistics(context);
        EfunDatabase.saveSimpleInfo(context, "platform.db", "LOGIN_TIMESTAMP", "");

        FloatingWindowManager.getInstance().windowManagerFinish();
        floatInited = false;

        platformContext.setMember(null);
        platformContext.clearInfo();
    }

    /**
     * SDK 暂停的方法
     *
     * @param context
     */
    public void pauseAndStop(Context context) {
        // isStop is set first, so a window that finishes building later is also stopped by
        // openFloatButton.
        isStop = true;
        PlatformLogUtil.logI("暂停统计时长");
        EfunLogUtil.efunToast(context, "暂停统计时长");
        CommonUtil.timeStopStatistics(context);
        FloatingWindowManager.getInstance().windowManagerStop();

    }

    /**
     * SDK 重新unPause 接口
     *
     * @param context
     */
    public void resume(Context context) {
        // The window restarts with EfunResConfiguration.mContext, not the context passed in. Only
        // the toast and the timing use the argument.
        isStop = false;
        PlatformLogUtil.logI("恢复统计时长");
        EfunLogUtil.efunToast(context, "恢复统计时长");
        CommonUtil.timeContinueStatistics(context);
        FloatingWindowManager.getInstance().windowManagerRestart(EfunResConfiguration.mContext);
    }

    //退出隐藏图标dialog提示框
    private void dialog() {
        // Confirm logs a tracking event and finishes the floating window. Both the negative button
        // and cancelling the dialog restart the window, so the icon stays unless the user
        // confirms.
        new AlertDialog.Builder(EfunResConfiguration.mContext)
                .setCancelable(true)
                .setMessage(EfunResourceUtil.findStringIdByName(EfunResConfiguration.mContext, "epd_float_hint_hide"))
                .setNegativeButton(EfunResourceUtil.findStringIdByName(EfunResConfiguration.mContext, "epd_float_hint_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        FloatingWindowManager.getInstance().windowManagerRestart(EfunResConfiguration.mContext);
                    }
                })
                .setPositiveButton(EfunResourceUtil.findStringIdByName(EfunResConfiguration.mContext, "epd_float_hint_confirm"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TrackingUtils.track("点击悬浮按钮", "隐藏icon", platformContext.getGameCode());
                        FloatingWindowManager.getInstance().windowManagerFinish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        FloatingWindowManager.getInstance().windowManagerRestart(EfunResConfiguration.mContext);
                    }
                })
                .show();
    }

}
