/*
 * Exercises the web module screens inside a platform container activity under Robolectric. It
 * covers the common web fragment's page loading and progress bar, its store-link handling, its
 * JavaScript bridge, the photo-upload round trip, and the person-record tab pager. Each test opens
 * a module through open(), which swaps a BaseModuleInfo into the container and drains the main
 * looper so the fragment's views exist before lookup. setUp starts the platform before every test,
 * and tearDown resets EpdServer so server-side changes from one test don't reach the next.
 * Assertions read the WebView's shadow (last loaded URL, client, JavaScript interface) rather than
 * any rendered page.
 */
package epd.module.Common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import epd.Platform;
import epd.config.PlatformContext;
import epd.module.Common.base.bean.BaseModuleInfo;
import epd.module.FragmentContainerActivity;
import epd.module.Person.record.PersonRecordContainFr;
import epd.utils.EEETakePhotoActivity;
import epd.widget.CustomViewPager;
import epd.widget.webview.SeaPlatformNative2JS;
import rsdk.webgame.App;
import rsdk.webgame.AppRunner;
import rsdk.webgame.R;
import standin.EpdServer;
import standin.StandInServer;

@RunWith(AppRunner.class)
public class WebModuleTest {

    /**
     * The page the 2-3 module is given; tests compare the shadow's last loaded URL against it.
     */
    private static final String HOME = StandInServer.BASE + "/epd/web/home.html";
    private FragmentContainerActivity container;

    @Before
    public void setUp() throws Exception {
        Platform.start();
        container = Platform.container();
    }

    @After
    public void tearDown() {
        EpdServer.reset();
    }

    private WebView open(String moduleClass, String moduleId, String url) {
        BaseModuleInfo info = new BaseModuleInfo("官网", moduleClass, moduleId);
        info.setUrl(url);
        container.replaceFr(info);
        // The replace only takes effect once queued main-looper work runs, so the looper is
        // drained first; without this the lookup below would find no web_common view.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null for modules without a web_common view, which the record test tolerates by
        // ignoring the result.
        return container.findViewById(R.id.web_common);
    }

    @Test
    public void thePageLoadsItsUrlWithTheProgressBarUntilItFinishes() {
        WebView web = open(CommonWebFr.class.getName(), "2-3", HOME);
        View progress = container.findViewById(R.id.pb_common_web);
        assertEquals(HOME, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Robolectric's WebView never loads pages itself, so the client's start and finish
        // callbacks are driven by hand to move the progress bar from visible to gone.
        client.onPageStarted(web, HOME, null);
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onPageFinished(web, HOME);
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void aStoreLinkOnADeviceWithoutAStoreAppKeepsThePage() {
        WebView web = open(CommonWebFr.class.getName(), "2-3", HOME);
        // With activity checking on, an intent that no activity resolves fails, which models a
        // device without a store app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // nothing resolves market://
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=rsdk.webgame"));
        assertEquals(HOME, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void getInfoByKeyAnswersThePlatformStateAsJson() throws Exception {
        WebView web = open(CommonWebFr.class.getName(), "2-3", HOME);
        // The bridge is fetched under the name the fragment registers it with,
        // CommonWebFr.JS_NAME.
        SeaPlatformNative2JS js = (SeaPlatformNative2JS) shadowOf(web).getJavascriptInterface(CommonWebFr.JS_NAME);
        // Page scripts can only call methods annotated @JavascriptInterface, so the annotation is
        // checked by reflection as well as the method's behaviour.
        assertTrue(SeaPlatformNative2JS.class.getMethod("getInfoByKey", String.class).isAnnotationPresent(JavascriptInterface.class));
        JSONObject game = new JSONObject(js.getInfoByKey("gameInfo"));
        // The seven gameInfo fields are joined with '|' so that one assertion checks them all in
        // order.
        assertEquals("webgame|10001|s1|r1|10|efun|efun", game.getString("gameCode") + "|" + game.getString("userid") + "|"
                + game.getString("serverCode") + "|" + game.getString("roleId") + "|" + game.getString("roleLevel") + "|"
                + game.getString("channel") + "|" + game.getString("loginType"));
        JSONObject platform = new JSONObject(js.getInfoByKey("platformInfo"));
        assertEquals("10001", platform.getString("userid"));
        // The sign is compared with the live member's sign rather than a fixed value.
        assertEquals(PlatformContext.getInstance().getMember().getSign(), platform.getString("sign"));
        assertEquals("sea|zh_CN", platform.getString("platform") + "|" + platform.getString("language"));
        assertEquals(Build.MODEL, new JSONObject(js.getInfoByKey("deviceInfo")).getString("deviceType"));
        // "all" nests each section as a JSON string rather than an object, so every section is
        // parsed a second time.
        JSONObject all = new JSONObject(js.getInfoByKey("all"));
        assertEquals("10001", new JSONObject(all.getString("platformInfo")).getString("userid"));
        assertEquals("s1", new JSONObject(all.getString("gameInfo")).getString("serverCode"));
        assertTrue(all.has("deviceInfo"));
    }

    @Test
    public void getSdkImagePicksAPhotoAndGivesThePageTheUploadedImagesUrl() throws Exception {
        WebView web = open(CommonWebFr.class.getName(), "2-3", HOME);
        SeaPlatformNative2JS js = (SeaPlatformNative2JS) shadowOf(web).getJavascriptInterface(CommonWebFr.JS_NAME);
        // The argument is JSON naming the key and the page callback that will receive the uploaded
        // image URL.
        js.getSdkImage("{\"key\":\"image\",\"callback\":\"onSdkImage\"}");
        ShadowActivity.IntentForResult started = shadowOf(container).getNextStartedActivityForResult();
        assertEquals(EEETakePhotoActivity.class.getName(), started.intent.getComponent().getClassName());

        // The photo activity is built from the exact intent the bridge started, so it receives the
        // same extras.
        EEETakePhotoActivity photo = Robolectric.buildActivity(EEETakePhotoActivity.class, started.intent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Answers the gallery pick with a file URI to a 1200×900 JPEG from Platform.jpeg; the
        // photo activity then finishes with its own result.
        shadowOf(photo).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Platform.jpeg(1200, 900))));
        assertTrue(photo.isFinishing());
        // Robolectric does not route results between activities, so the photo activity's result
        // code and intent are handed to the container by hand.
        shadowOf(container).receiveResult(started.intent, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());

        // The upload completes asynchronously, so the test polls for the javascript:onSdkImage
        // call; String.valueOf turns a still-null URL into "null" instead of throwing.
        App.waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:onSdkImage('"));
        // The regex strips the javascript:onSdkImage('…') wrapper, leaving the quoted argument:
        // the uploaded image's URL.
        String url = shadowOf(web).getLastLoadedUrl().replaceAll("^javascript:onSdkImage\\('(.*)'\\)$", "$1");
        assertTrue(url, url.startsWith(StandInServer.BASE + "/epd/img/pfen/"));
        // Fetches the image back and checks its first two bytes are the JPEG start marker 0xFF
        // 0xD8; masking with 0xFF compares the signed bytes as 0–255.
        try (InputStream in = new URL(url).openStream()) {
            byte[] image = in.readAllBytes();
            assertTrue(image.length > 0 && (image[0] & 0xFF) == 0xFF && (image[1] & 0xFF) == 0xD8);
        }
    }

    @Test
    public void recordTabsFollowThePagerATabTapMovesItAndEachPageLoadsWhenShown() {
        // The record container takes an empty URL; the URLs checked below come from its pages.
        open(PersonRecordContainFr.class.getName(), "1-4", "");
        // The tab views are children of the strip's first child, so tab indexes count from there.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) container.findViewById(R.id.stl_person_record)).getChildAt(0);
        CustomViewPager pager = container.findViewById(R.id.vp_person_record);
        assertEquals("储值记录|礼包记录|", App.text(tabs));
        assertTrue(tabs.getChildAt(0).isSelected());
        WebView first = (WebView) App.views(pager.getChildAt(0), WebView.class).get(0);
        WebView second = (WebView) App.views(pager.getChildAt(1), WebView.class).get(0);
        assertEquals(StandInServer.BASE + "/epd/web/payRecord.html", shadowOf(first).getLastLoadedUrl());
        // The second page has loaded nothing yet, because pages load only when first shown.
        assertNull(shadowOf(second).getLastLoadedUrl());

        // A tap on tab 1 moves the pager, flips the selection, and triggers the second page's
        // first load.
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tabs.getChildAt(1).isSelected());
        assertFalse(tabs.getChildAt(0).isSelected());
        assertEquals(StandInServer.BASE + "/epd/web/giftRecord.html", shadowOf(second).getLastLoadedUrl());

        // Moving the pager directly moves the selection back to tab 0, so selection follows the
        // pager in both directions while the labels stay unchanged.
        pager.setCurrentItem(0);
        assertTrue(tabs.getChildAt(0).isSelected());
        assertEquals("礼包记录", ((TextView) tabs.getChildAt(1)).getText().toString());
    }
}
