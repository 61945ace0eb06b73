/*
 * Sets up the web view in onActivityCreated and loads the URL from loadData. The isLoaded flag
 * makes the page load once per view. Picked images come back in onActivityResult: the first
 * image's compressed file is uploaded, and on success the page's named callback function is called
 * with the returned URL.
 */
package epd.module.Common.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.efun.core.component.EfunWebView;
import com.efun.core.tools.EfunLogUtil;
import com.efun.core.tools.EfunResourceUtil;
import com.jph.takephoto.model.TImage;

import epd.base.BaseFragmentActivity;
import epd.event.util.PlatformEventUtil;
import epd.module.Common.base.BaseContainFragment;
import epd.utils.EEETakePhotoActivity;
import epd.utils.image.UploadImageUtil;
import epd.widget.webview.PlatformWebViewClient;
import epd.widget.webview.SeaPlatformNative2JS;

import java.util.ArrayList;

/**
 * A module's web page: loads the "Url" argument as soon as its view is ready, with the progress
 * bar shown until the page finishes. The page reaches the platform through the bridge object
 * JS_NAME (SeaPlatformNative2JS); an image it asks for with getSdkImage is uploaded and its URL
 * handed to the page's callback.
 */
public class CommonWebFr extends BaseContainFragment {

    public static final String JS_NAME = "PlatNative2JS";

    protected EfunWebView mWebView;
    /**
     * Reset whenever a view is created, so a new view after returning from the back stack loads
     * the page again.
     */
    private boolean isLoaded;

    @Override
    protected int LayoutId() {
        return EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_fr_common_web");
    }

    @Override
    protected void onActivityCreated(View view, Bundle savedInstanceState) {
        mWebView = (EfunWebView) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "web_common"));
        ProgressBar progressBar = (ProgressBar) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "pb_common_web"));
        // The client is given the progress bar so it can show page progress.
        mWebView.setWebViewClient(new PlatformWebViewClient(progressBar));
        mWebView.addJavascriptInterface(new SeaPlatformNative2JS(this, mWebView), JS_NAME);
        isLoaded = false;
    }

    @Override
    protected void loadData() {
        // Requires the view to exist (isPrepared); a hint-driven call from the base class that
        // arrives earlier is skipped.
        if (isPrepared && !isLoaded) {
            // Set before the URL check, so a missing URL is logged only once per view.
            isLoaded = true;
            String url = getArguments() == null ? null : getArguments().getString(BaseFragmentActivity.FRAGMENT_ARG_URL);
            if (TextUtils.isEmpty(url)) {
                // With no URL nothing is loaded, and the error is logged with the module id.
                EfunLogUtil.logE("网页模块没有Url:" + getModuleId());
                return;
            }
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected String getModuleId() {
        return PlatformEventUtil.getModuleIdWithBundle(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<TImage> images = EEETakePhotoActivity.checkActivityResult(requestCode, resultCode, data);
        final String callback = data == null ? null : data.getStringExtra(EEETakePhotoActivity.KEY_JS_CALLBACK);
        // Results that yield no image, or that carry no callback name, are ignored.
        if (images == null || images.isEmpty() || TextUtils.isEmpty(callback)) {
            return;
        }
        // Only the first image is uploaded, using its compressed path.
        UploadImageUtil.uploadImage(getActivity(), images.get(0).getCompressPath(), new UploadImageUtil.UploadImageCallback() {
            @Override
            public void success(String imgUrl) {
                // The upload answers later, so this checks that the fragment is still attached and
                // still has its web view before calling into the page.
                if (mWebView != null && getActivity() != null) {
                    // Calls the page's function through a javascript: URL. For example, callback
                    // onImg and URL u become javascript:onImg('u').
                    mWebView.loadUrl("javascript:" + callback + "('" + imgUrl + "')");
                }
            }

            @Override
            public void fail() {
                EfunLogUtil.logE("网页图片上传失败");
            }
        });
    }
}
