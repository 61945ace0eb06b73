package epd.widget.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class PlatformWebViewClient extends WebViewClient {

    /**
     * Not null-checked; the page start and finish callbacks call setVisibility on it directly.
     */
    private ProgressBar mLoading;

    public PlatformWebViewClient(ProgressBar loading) {
        this.mLoading = loading;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.e("platform", "errorCode:" + errorCode);
        Log.e("platform", "failingUrl:" + failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Every SSL error cancels the load, so no page with a certificate problem is shown.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return super.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.d("platform", "onPageFinished url " + url);
        super.onPageFinished(view, url);

        mLoading.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d("platform", "shouldOverrideUrlLoading url:" + url);
        if (url.startsWith("market://")) {
            Context context = view.getContext();
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            if (context != null) {
                // A device without a store app has nothing to open the link with.
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Returning true tells the WebView not to load the market link itself, even when no
            // activity was started.
            return true;
        }
        // For any other URL the base class decides, and the WebView loads the page as usual.
        return super.shouldOverrideUrlLoading(view, url);
    }
}
