package com.efun.core.js;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.efun.core.component.EfunWebView;

/**
 * Stand-in for the Efun SDK's bridge base (com.efun.core.js.PlatNative2JS): the object a page
 * reaches from JavaScript, bound to a context and the web view that shows the page. The base
 * knows no info key and answers "" for each; subclasses answer their own keys.
 */
public class PlatNative2JS {

    private final Context context;

    public PlatNative2JS(Context context, EfunWebView webView) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @JavascriptInterface
    public String getInfoByKey(String key) {
        return "";
    }
}
