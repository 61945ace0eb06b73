/*
 * The logging adapter behind PTLog. The methods returning the adapter configure it and chain, so a
 * configuration call and a log call fit in one expression.
 */
package com.welrano.utils.log;

/**
 * The log calls PTLog offers; the chainable ones give the adapter back for the next call.
 */
public interface LogAdapterFactory {

    void v(String msg);

    void d(String msg);

    void i(String msg);

    void w(String msg);

    void e(String msg);

    void n(String msg);

    void e(String msg, Throwable throwable);

    void p(String msg);

    void json(String json);

    void xml(String xml);

    LogAdapterFactory t(String tag);

    LogAdapterFactory init(String tag);

    LogAdapterFactory filterLog(int level);

    LogAdapterFactory isShowPointLog(boolean showLog);

    LogAdapterFactory isShowNetWorkLog(boolean showLog);
}
