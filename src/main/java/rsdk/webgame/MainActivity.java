/*
 * Runs a full-screen web game inside a WebView and ties it to a platform SDK singleton. onCreate
 * loads the layout, reads keys and URLs from the app's manifest metadata, starts the SDK, and the
 * game URL loads only after the SDK reports init success. Links outside the game's base URL go to
 * external apps, load errors open a dialog that reloads the page, and JavaScript dialogs are
 * cancelled. Every lifecycle callback is forwarded to the SDK, and start and stop are also
 * reported to the page. A hidden corner-tap sequence plus password switches the WebView to the
 * test URL.
 */
package rsdk.webgame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.peltetra.Util.ResourcesUtil;
import com.peltetra.framework.controller.ExitListener;
import com.peltetra.framework.controller.InitListener;
import com.peltetra.framework.controller.impl.RSDKPlatform;

import java.util.concurrent.TimeUnit;

public class MainActivity extends Activity
{
    private WebView webView;
    /**
     * Filled by initRSDK from manifest metadata; a missing key becomes the text "null" through
     * String.valueOf.
     */
    private String APP_KEY;
    private String APP_SECRET;
    private String PRIVATE_KEY;
    private String GAME_URL;
    private String TEST_URL;

    private TextView textview_loading;

    /**
     * Public static flags shared across all instances; onResume/onPause and onStart/onStop keep
     * them current.
     */
    public static boolean isOnResume = false;
    public static boolean isForeground = false;
    public static boolean isLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(ResourcesUtil.getLayoutId(this,"activity_main_web_game"));

        initRSDK();
        webView = findViewById(ResourcesUtil.getId(this,"web_game_content"));
        // This text view covers the page until the first onPageFinished hides it.
        textview_loading = findViewById(ResourcesUtil.getId(this,"textview_loading"));

        webView.setBackgroundColor(Color.BLACK);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        // Scripts are needed both for the game and for the RSDKPlatform bridge added below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setTextZoom(100);
        // JS dialogs are suppressed
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                result.cancel();
                return true;
            }
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                result.cancel();
                return true;
            }
        });
        // Page scripts reach the bridge object as window.RSDKPlatform.
        webView.addJavascriptInterface(new RSDKPlatformAppInterface(this,webView), "RSDKPlatform");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean isTransfer = true;
                // The query part of GAME_URL is cut off, so the prefix check below accepts any
                // page under the same base.
                int queryIndex = GAME_URL.indexOf("?");
                String rechargeSucUrl = queryIndex >= 0 ? GAME_URL.substring(0,queryIndex) : GAME_URL;
                String rechargeRedirectUrl = "abc";
                // Builds a second accepted prefix by inserting "test" after the first marker: a
                // base of A/gt_B gives A/gt_testB. Without either marker the second prefix stays
                // the literal "abc".
                if(rechargeSucUrl.contains("gt_")){
                    String[] strarr = rechargeSucUrl.split("gt_");
                    rechargeRedirectUrl = strarr[0]+"gt_test"+strarr[1];
                }else if(rechargeSucUrl.contains("mf_")){
                    String[] strarr = rechargeSucUrl.split("mf_");
                    rechargeRedirectUrl = strarr[0]+"mf_test"+strarr[1];
                }
                // The default handler returns false, so pages matching either prefix load in this
                // WebView.
                if (url.startsWith(rechargeSucUrl) || url.startsWith(rechargeRedirectUrl)) {
                    isTransfer = super.shouldOverrideUrlLoading(view, url);
                } else {
                    // links outside the game open in an external app
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                // True for every other URL, so the WebView never loads it even when no app could
                // open it.
                return isTransfer;
            }
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The dialog cannot be dismissed without the button, and pressing it reloads the
                // current page.
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle(ResourcesUtil.getStringId(MainActivity.this,"RSDK_TEXT_PROMPT"))
                        .setMessage(ResourcesUtil.getStringId(MainActivity.this,"RSDK_TEXT_NETWORK_UNREACHABLE"))
                        .setCancelable(false)
                        .setPositiveButton(ResourcesUtil.getStringId(MainActivity.this,"RSDK_TEXT_SURE"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                webView.reload();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hidden on every finished page, including error pages.
                textview_loading.setVisibility(View.GONE);
            }
        });
        // Called after setContentView, since it works on the activity's content view.
        AndroidBug5497Workaround.assistActivity(this);
        HandlingEventsImple.setHandlingEventsOnClickListener(this, webView, new HandlingEventsImple.HandlingEventsCallback() {
            @Override
            public void handlingEventsListener() {
                // Replaces the game page with the test URL read from metadata.
                webView.loadUrl(TEST_URL);
            }
        });
    }

    private void initRSDK(){
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // If the package lookup fails, every field stays null and init below still runs with
            // nulls.
            APP_KEY 		= String.valueOf(appInfo.metaData.get("RSDKClient_APP_KEY"));
            APP_SECRET 		= String.valueOf(appInfo.metaData.get("RSDKClient_APP_SECRET"));
            PRIVATE_KEY 	= String.valueOf(appInfo.metaData.get("RSDKClient_PRIVATE_KEY"));
            GAME_URL         = String.valueOf(appInfo.metaData.get("RSDKClient_GAME_URL"));
            TEST_URL        = String.valueOf(appInfo.metaData.get("RSDKClient_TEST_URL"));
            // getString with a default, so a missing key leaves the authority code empty and the
            // password dialog can never succeed.
            HandlingEventsImple.setAuthorityCode(appInfo.metaData.getString("RSDKClient_AUTHORITY_CODE", ""));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        RSDKPlatform.getInstance().init(this, APP_KEY, APP_SECRET, PRIVATE_KEY, new InitListener() {
            @Override
            public void onInitSuccess(String s) {

                // timestamp parameter avoids cached pages
                if(GAME_URL.contains("?")){
                    webView.loadUrl(GAME_URL+"&v="+TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
                }else {
                    webView.loadUrl(GAME_URL+"?v="+TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
                }

            }

            @Override
            public void onInitFail(String s) {
                // Each failure repeats the whole round, rereading metadata and calling init again
                // with no delay.
                initRSDK();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RSDKPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onStart() {
        super.onStart();
        RSDKPlatform.getInstance().onStart();
        isForeground = true;
        // Posted so the script runs on the view's queue after this callback returns; the page gets
        // '1' only if it has defined RSDKClient.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:if(window.RSDKClient!=undefined){RSDKClient.appForegroundStatusChangeCallback('1')}");
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        RSDKPlatform.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        RSDKPlatform.getInstance().onResume();
        isOnResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        RSDKPlatform.getInstance().onPause();
        isOnResume = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        RSDKPlatform.getInstance().onStop();
        isForeground = false;
        webView.post(new Runnable() {
            @Override
            public void run() {
                // Same as in onStart, but reports '0' for the app going to the background.
                webView.loadUrl("javascript:if(window.RSDKClient!=undefined){RSDKClient.appForegroundStatusChangeCallback('0')}");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The SDK's own method name is spelled this way.
        RSDKPlatform.getInstance().onDestory();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        RSDKPlatform.getInstance().onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        RSDKPlatform.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity directly; the SDK chooses between its exit view and
        // leaving the app.
        RSDKPlatform.getInstance().exit(new ExitListener() {
            @Override
            public void onGameExit() {
                RSDKPlatform.getInstance().showExitView();
            }

            @Override
            public void onSdkExit() {
                // The task goes to the back first, then the process is killed, so no later
                // lifecycle callbacks run.
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        });
    }
}
