/*
 * Static front over one shared LogPrint instance: each level method forwards its message, and the
 * setup methods (init, t, filterLog and the two show switches) change that instance and return it
 * so calls can be chained. Because there is only one adapter, a setting made through any call
 * applies to every later log in the process, while the tag from t lasts only until the next
 * message goes through printLog.
 */
package com.welrano.utils;

import com.welrano.utils.log.LogAdapterFactory;
import com.welrano.utils.log.LogPrint;

public class PTLog {


    /**
     * Fixed when the class loads; no setter exists, so using another adapter means changing this
     * initializer.
     */
    private static LogAdapterFactory logAdapterFactory = new LogPrint();


    public static void v(String msg) {
        logAdapterFactory.v(msg);
    }

    public static void d(String msg) {
        logAdapterFactory.d(msg);
    }

    public static void i(String msg) {
        logAdapterFactory.i(msg);
    }

    public static void w(String msg) {
        logAdapterFactory.w(msg);
    }

    public static void n(String msg) {
        logAdapterFactory.n(msg);
    }

    public static void e(String msg) {
        logAdapterFactory.e(msg);
    }

    public static void e(String msg, Throwable throwable) {
        logAdapterFactory.e(msg,throwable);
    }

    public static void p(String msg) {
        logAdapterFactory.p(msg);
    }


    public static void json(String msg) {
        logAdapterFactory.json(msg);
    }

    public static void xml(String msg) {
        logAdapterFactory.xml(msg);
    }


    /**
     * The returned adapter lets a one-off tag be chained, e.g. after init("App"),
     * PTLog.t("Net").d("x") logs under App-Net once.
     */
    public static LogAdapterFactory t(String tag) {
        return logAdapterFactory.t(tag);
    }

    public static LogAdapterFactory init(String tag) {
        return logAdapterFactory.init(tag);
    }

    public static LogAdapterFactory filterLog(int level) {
        return logAdapterFactory.filterLog(level);
    }

    public static LogAdapterFactory isShowPointLog(boolean showLog) {
        return logAdapterFactory.isShowPointLog(showLog);
    }


    public static LogAdapterFactory isShowNetWorkLog(boolean showLog) {
        return logAdapterFactory.isShowNetWorkLog(showLog);
    }
}
