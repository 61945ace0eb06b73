/*
 * Checks how PlatformManager handles the floating button against StandInServer: starting with
 * given params, repeat starts, pause, resume and destroy, the server's float switch, a failed
 * config, and the menu items that open module screens. setUp builds a fresh game Activity for
 * every test. The button is the view with id epd_float_root among the window manager's views. The
 * button and module screens appear asynchronously, so tests wait on floatView or on the next
 * started activity before checking. tearDown resets EpdServer so a switch set by one test does not
 * reach the next.
 */
package epd.entrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import epd.config.PlatformContext;
import epd.floating.FloatingWindowManager;
import epd.module.FragmentContainerActivity;
import epd.utils.CommonUtil;
import rsdk.webgame.App;
import rsdk.webgame.AppRunner;
import rsdk.webgame.R;
import standin.EpdServer;
import standin.StandInServer;

@RunWith(AppRunner.class)
public class PlatformManagerTest {

    private Activity game;
    private PlatformManager pm;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        pm = PlatformManager.getInstance();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        App.namedNetworks();
    }

    @After
    public void tearDown() {
        EpdServer.reset();
    }

    /**
     * Like Platform.params, but the test chooses uid, area and language, and the button sits on
     * the right at a quarter of the screen height.
     */
    private static HashMap<String, Object> params(String uid, String area, String language) {
        HashMap<String, Object> p = new HashMap<>();
        String[] kv = {"serverCode", "s1", "roleId", "r1", "appKey", "key", "gameCode", "webgame", "platformType", "android",
                "payFrom", "efun", "loginType", "efun", "timestamp", "1700000000000", "sign", "abc", "efunLevel", "10",
                "creditId", "c1", "remark", "", "uid", uid, "area", area, "language", language};
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        p.put("iconLocationScal", 0.25f);
        p.put("isRight", true);
        return p;
    }

    /**
     * Returns null while the button is not yet added or after it has been removed.
     */
    private View floatView() {
        ShadowWindowManagerImpl wm = Shadow.extract(game.getWindowManager());
        for (View v : wm.getViews()) {
            if (v.getId() == R.id.epd_float_root) return v;
        }
        return null;
    }

    private View startAndWait() {
        pm.startPlatform(game, params("10001", "sea", "zh_CN"));
        App.waitFor(() -> floatView() != null);
        return floatView();
    }

    private List<String> menu(View window) {
        // The menu only fills after the button is clicked. Labels come back in menu order, which
        // the store test relies on for index 3.
        window.findViewById(R.id.epd_float_btn).performClick();
        ViewGroup menu = window.findViewById(R.id.epd_float_menu);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) names.add(((TextView) menu.getChildAt(i)).getText().toString());
        return names;
    }

    @Test
    public void startShowsTheButtonAtTheGivenSideAndHeightWithTheSwitchedItems() {
        View window = startAndWait();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
        int width = game.getResources().getDisplayMetrics().widthPixels;
        int height = game.getResources().getDisplayMetrics().heightPixels;
        // isRight puts x at the full screen width. y is the height times 0.25, truncated; for
        // example, 800 pixels give 200.
        assertEquals(width, lp.x);
        assertEquals((int) (height * 0.25f), lp.y);
        assertEquals(List.of("我的", "社区", "客服", "储值"), menu(window));
        assertEquals("10001", PlatformContext.getInstance().getMember().getUid());
        assertTrue(CommonUtil.checkMemberGiftStatus(game));
    }

    @Test
    public void aRepeatStartWithTheSameParamsOnlyResumes() {
        View window = startAndWait();
        // Pausing and then starting with the same params must only resume: the same window stays
        // visible and the resume toast shows.
        pm.pauseAndStop(game);
        pm.startPlatform(game, params("10001", "sea", "zh_CN"));
        assertEquals(View.VISIBLE, window.getVisibility());
        assertSame(window, floatView());
        assertEquals("恢复统计时长", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyUidOrAreaOnlyToasts() {
        pm.startPlatform(game, params("", "sea", "zh_CN"));
        assertEquals("用户ID为空，初始化平台失败", ShadowToast.getTextOfLatestToast());
        pm.startPlatform(game, params("10001", "", "zh_CN"));
        assertEquals("区域编码:", ShadowToast.getTextOfLatestToast());
        // Runs posted main-looper work so any late setup would show before checking that no uid
        // and no button exist.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(PlatformContext.getInstance().getUid());
        assertNull(floatView());
    }

    @Test
    public void theStoreItemOpensTheRechargeScreenWithTheSignedStoreUrl() throws Exception {
        View window = startAndWait();
        menu(window);
        ViewGroup menu = window.findViewById(R.id.epd_float_menu);
        menu.getChildAt(3).performClick();
        // Opening the store removes the float window from its parent.
        assertNull(window.getParent());
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals("Module_Recharge", intent.getBundleExtra("Intent_Bundle_Data").getString("Intent_Module"));

        // Builds the module host from the started intent, as the system would, and idles so its
        // fragment and web view are set up.
        FragmentContainerActivity store = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("储值", ((TextView) store.findViewById(R.id.epd_tv_title)).getText().toString());
        WebView web = store.findViewById(R.id.js_web);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(StandInServer.BASE + "/epd/pay/payForward_toPayByPlatform.shtml?"));
        // Fetches the signed store URL directly; the page must contain the uid it was given.
        String page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(page, page.contains("uid 10001"));

        web.loadUrl("about:blank");
        store.getIvBack().performClick();
        // After a blank page is loaded, back returns the web view to the store URL; close then
        // finishes the screen.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        store.getIvClose().performClick();
        assertTrue(store.isFinishing());
    }

    @Test
    public void openCsFunctionOpensTheCsModuleAndALaterStartStillShowsTheButton() {
        pm.openCsFunction(game, params("10001", "sea", "zh_CN"));
        // openCsFunction starts the CS screen asynchronously, so the test waits for the started
        // intent.
        App.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals("Module_CS", intent.getBundleExtra("Intent_Bundle_Data").getString("Intent_Module"));
        assertEquals(View.VISIBLE, startAndWait().getVisibility());
    }

    @Test
    public void pauseHidesEvenALaterButtonResumeShowsItDestroyRemovesIt() {
        pm.startPlatform(game, params("10001", "sea", "zh_CN"));
        // Pause comes before the button exists, yet the button, once added, must still be hidden.
        pm.pauseAndStop(game);
        App.waitFor(() -> floatView() != null);
        View window = floatView();
        assertEquals(View.GONE, window.getVisibility());
        pm.resume(game);
        assertEquals(View.VISIBLE, window.getVisibility());
        pm.destory(game);
        assertNull(window.getParent());
        assertNull(floatView());
        // Destroy also clears the member.
        assertNull(PlatformContext.getInstance().getMember());
    }

    @Test
    public void aClosedSwitchOnlyToasts() {
        // Turns off the server's float switch for this game code; tearDown resets it.
        EpdServer.setFloatButtonCode("webgame", "0");
        pm.startPlatform(game, params("10001", "sea", "zh_CN"));
        App.waitFor(() -> "服务端悬浮按钮开关状态为关闭".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(floatView());
    }

    @Test
    public void aFailedConfigRequestWithNoStoredConfigLeavesNoButton() {
        // With language en_US the test expects the config request to fail, and with no stored
        // config no button is shown.
        pm.startPlatform(game, params("10001", "sea", "en_US"));
        App.waitFor(() -> ShadowLog.getLogsForTag("platform").stream().anyMatch(l -> l.msg.equals("Config配置请求失败")));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(floatView());
    }

    @Test
    public void inTheRunningAppTheEfunLoginEventShowsTheButtonAndItsStoreItemOpensRecharge() throws Exception {
        App app = App.start();
        // openPlatform and openMenuItem drive the running app's own login event and float menu.
        View window = app.openPlatform();
        FragmentContainerActivity screen = App.openMenuItem(app.activity, window, "储值", FragmentContainerActivity.class).get();
        assertEquals("Module_Recharge", screen.getIntent().getBundleExtra("Intent_Bundle_Data").getString("Intent_Module"));
        assertEquals("储值", ((TextView) screen.findViewById(R.id.epd_tv_title)).getText().toString());
    }
}
