package com.efun.core.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Stand-in for the Efun SDK's web view (com.efun.core.component.EfunWebView): a WebView with
 * JavaScript and DOM storage on, for pages that talk to the app through a bridge object.
 */
public class EfunWebView extends WebView {

    public EfunWebView(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public EfunWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }
}
