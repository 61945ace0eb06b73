/*
 * Base for fragments that show a RechargeWebView. Subclasses supply a URL, and when it is empty
 * the fragment falls back to the "Url" argument that BaseFragmentActivity.replaceFr puts there.
 */
package epd.base;

import android.os.Bundle;
import android.view.View;

import com.efun.core.tools.EfunResourceUtil;
import com.efun.core.tools.EfunStringUtil;

import epd.utils.log.PlatformLogUtil;
import epd.widget.webview.RechargeWebView;

/**
 * 充值的js界面处理
 */
public abstract class BaseRechargeWebFragment extends BaseFragment {

    private RechargeWebView mWebView;

    protected abstract String getUrl();

    @Override
    protected int LayoutId() {
        return EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_fr_base_recharge_web");
    }
    @Override
    protected void onActivityCreated(View view, Bundle savedInstanceState) {
        mWebView = (RechargeWebView) view.findViewById(
                EfunResourceUtil.findViewIdByName(getActivity(), "js_web"));
        // The subclass URL wins, and the argument is checked only when getUrl() returns empty. If
        // both are empty, nothing is loaded.
        String url = getUrl();
        if (EfunStringUtil.isNotEmpty(url)) {
            PlatformLogUtil.logI("getUrl:" + url);
            mWebView.loadUrl(url);
        } else {
            if (getArguments() != null && EfunStringUtil.isNotEmpty(getArguments().getString("Url"))) {
                PlatformLogUtil.logI("Url:" + getArguments().getString("Url"));
                mWebView.loadUrl(getArguments().getString("Url"));
            }
        }
    }

    /**
     * Reloads only getUrl(), not the argument URL, and does nothing before the web view has been
     * bound.
     */
    protected void reLoad() {
        if (mWebView != null) {
            mWebView.loadUrl(getUrl());
        }
    }

    @Override
    protected void setOnClickEvent() {

    }

}
