/*
 * Tests sharing from the game page and from Java. The page's share call with a JSON payload opens
 * a popup chooser that has one icon per share plugin, a tap shares through that plugin, and the
 * result returns to the page as a javascript: callback URL. The share() helper performs the
 * chooser steps for the tests that tap; the other tests cover empty share data with both plugins
 * and a share before init.
 */
package rsdk.webgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.peltetra.framework.controller.ShareListener;
import com.peltetra.framework.controller.impl.RSDKPlatform;
import com.peltetra.framework.controller.info.ShareInfo;
import com.peltetra.framework.java.RSDKShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(AppRunner.class)
public class ShareTest {

    /**
     * Share payload in the page's JSON form, with title, desc, link and imageurl keys; both links
     * point at the local test server.
     */
    private static final String SHARE = "{\"title\":\"来玩\",\"desc\":\"一起闯关\","
            + "\"link\":\"http://127.0.0.1:18765/game/index.html\",\"imageurl\":\"http://127.0.0.1:18765/game/icon.png\"}";
    /**
     * Callback expected after a successful share: the result code, then a JSON string escaped once
     * for Java and once for the JavaScript string literal, carrying success 1 and callbackHandler
     * 0.
     */
    private static final String SUCCESS = "javascript:RSDKClient.shareCallback(RSDKCode.RET_SHARE_SUCCESS,"
            + "\"{\\\"success\\\":1,\\\"callbackHandler\\\":0}\")";

    /** The page's share with two share plugins: the chooser, its icons, and the one tapped. */
    private static PopupWindow share(App app, String tap) {
        app.page.share(SHARE);
        // The chooser appears after the page call returns, so the test polls until Robolectric
        // records a popup window.
        App.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The chooser's content is a TableLayout whose first row holds the icons, and there must
        // be exactly two of them.
        TableRow row = (TableRow) ((TableLayout) chooser.getContentView()).getChildAt(0);
        assertEquals(2, row.getChildCount());
        for (int i = 0; i < 2; i++) {
            ImageButton icon = (ImageButton) row.getChildAt(i);
            // Icons come in plugin order, sharedebug2 first and shareefunfacebook second; each
            // button's background must be built from the drawable rsdk_share_icon_<name>.
            String name = i == 0 ? "sharedebug2" : "shareefunfacebook";
            assertEquals(app.activity.getResources().getIdentifier("rsdk_share_icon_" + name, "drawable",
                    app.activity.getPackageName()), shadowOf(icon.getBackground()).getCreatedFromResId());
            // Each icon's tag holds its plugin id (debug or efun). Only the icon matching tap is
            // clicked, and only after both icons have been checked.
            if (icon.getTag().equals(tap)) {
                icon.performClick();
            }
        }
        return chooser;
    }

    @Test
    public void theChooserShowsAnIconEachAndTheDebugOneSharesAndCallsBack() throws Exception {
        App app = App.start();
        PopupWindow chooser = share(app, "debug");
        assertEquals(SUCCESS, app.awaitJs("shareCallback"));
        // After the tap the chooser is closed and the window alpha is back at 1, so any dimming
        // applied while the chooser was shown has been undone.
        assertFalse(chooser.isShowing());
        assertEquals(1f, app.activity.getWindow().getAttributes().alpha, 0f);
    }

    @Test
    public void theFacebookOneSharesThroughItsDialogAndCallsBack() throws Exception {
        App app = App.start();
        share(app, "efun");
        assertEquals(SUCCESS, app.awaitJs("shareCallback"));
    }

    @Test
    public void shareInfoWithoutItsDataFailsWithEitherPlugin() throws Exception {
        App.start();
        List<String> results = new ArrayList<>();
        RSDKPlatform.getInstance().share(new ShareInfo(), new ShareListener() {
            public void onShareSuccess(String msg) { results.add("success:" + msg); }
            public void onShareFail(String msg) { results.add("fail:" + msg); }
        });
        // The listener from the platform call collects the results. The two facade calls then
        // share empty data through each plugin in turn, each awaited before the next, and both
        // must fail with share data error.
        RSDKShare.getInstance().share("debug", new HashMap<>());
        App.waitFor(() -> results.size() == 1);
        RSDKShare.getInstance().share("efun", new HashMap<>());
        App.waitFor(() -> results.size() == 2);
        assertEquals(List.of("fail:share data error", "fail:share data error"), results);
    }

    @Test
    public void aShareBeforeInitFails() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the launch cannot get through init, so a share from the page must
        // fail with the please-call-init-first callback.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        App app = App.launch();
        app.page.share(SHARE);
        assertEquals("javascript:RSDKClient.shareCallback(RSDKCode.RET_SHARE_FAIL,\"please call init first!\")",
                app.awaitJs("shareCallback"));
    }
}
