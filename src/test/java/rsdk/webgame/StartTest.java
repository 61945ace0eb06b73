/*
 * Checks the game activity's start-up and shell behaviour under Robolectric. It covers the
 * time-stamped game page URL, the no-network and page-error prompts, the hidden corner-tap route
 * to the test page, a link that no installed app opens, lifecycle forwarding to the page and the
 * plugins, and the two exit dialogs on either side of login. Tests drive the real activity through
 * App and read its dialogs, the WebView's URL and the RSDK-DebugWrapper log. tapCorners sends raw
 * touches at the screen's left or right edge, and assertExits turns System.exit into an exception
 * the test can catch.
 */
package rsdk.webgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

@RunWith(AppRunner.class)
public class StartTest {

    @Test
    public void theStartLoadsTheGamePageStampedWithTheTimeInSeconds() throws Exception {
        App app = App.start();
        // The URL ends in ?v=<seconds>. Removing everything up to ?v= leaves the number, which
        // must lie within 60 of the current time in seconds: a stamp 30 seconds off passes, while
        // a stamp in milliseconds would be about a thousand times too large and fail.
        long stamp = Long.parseLong(app.pageUrl.replaceAll(".*\\?v=", ""));
        assertTrue(app.pageUrl, Math.abs(System.currentTimeMillis() / 1000 - stamp) < 60);
    }

    @Test
    public void withoutNetworkThePromptShowsAndOkTriesInitAgain() throws Exception {
        // launch(false) starts without a network connection, so init cannot go on and the prompt
        // appears.
        App app = App.launch(false);
        AlertDialog prompt = App.dialog();
        assertEquals("网络无法连接，请检查网络后重试", shadowOf(prompt).getMessage().toString());
        // Pressing OK while still offline retries and fails again, so a prompt is showing once
        // more; only after App.online does OK lead on to the game page.
        App.click(prompt, AlertDialog.BUTTON_POSITIVE);
        assertTrue(App.dialog().isShowing());
        App.online();
        App.click(App.dialog(), AlertDialog.BUTTON_POSITIVE);
        App.waitFor(() -> app.url().startsWith(StandInServer.BASE + "/game/index.html?v="));
    }

    @Test
    public void aPageErrorShowsThePromptWhoseOkReloads() throws Exception {
        App app = App.start();
        // Simulates a load error with code -2, the WebViewClient host-lookup error, for the
        // current URL; the prompt's OK must reload the WebView exactly once.
        shadowOf(app.webView).getWebViewClient().onReceivedError(app.webView, -2, "down", app.url());
        App.click(App.dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, shadowOf(app.webView).getReloadInvocations());
    }

    @Test
    public void eightCornerTapsAndThePasswordOpenTheTestPage() throws Exception {
        App app = App.start();
        // Each character is one tap, with 1 at the left edge and any other character at the right
        // edge. This sequence opens a password dialog, and a wrong password keeps the game page.
        tapCorners(app, "12121122");
        AlertDialog dialog = App.dialog();
        App.views(dialog, EditText.class).get(0).setText("wrong");
        App.click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(app.url().endsWith("test.html"));
        // A sequence that differs only in its last tap opens no dialog at all.
        tapCorners(app, "12121121");
        assertTrue(ShadowDialog.getLatestDialog() == null);
        tapCorners(app, "12121122");
        dialog = App.dialog();
        // With the configured password the WebView moves to the test page on the same server.
        App.views(dialog, EditText.class).get(0).setText("ray8888");
        App.click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(StandInServer.BASE + "/game/test.html", app.url());
    }

    @Test
    public void withoutAnAuthorityCodeSettingNoPasswordOpensTheTestPage() throws Exception {
        App app = App.start();
        // Emptying the authority code makes even the password that worked in the previous test
        // fail, so the test page is not opened.
        HandlingEventsImple.setAuthorityCode("");
        tapCorners(app, "12121122");
        AlertDialog dialog = App.dialog();
        App.views(dialog, EditText.class).get(0).setText("ray8888");
        App.click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(app.url().endsWith("test.html"));
    }

    @Test
    public void aLinkThatNoInstalledAppOpensLeavesTheGameRunning() throws Exception {
        App app = App.start();
        // With checkActivities(true), starting an activity that nothing resolves throws, as it
        // would on a device, so the link exercises the unhandled case.
        shadowOf(app.activity.getApplication()).checkActivities(true);
        // The client must claim the URL by returning true, and afterwards the activity must not be
        // finishing.
        assertTrue(shadowOf(app.webView).getWebViewClient().shouldOverrideUrlLoading(app.webView, "nosuchapp://open"));
        assertFalse(app.activity.isFinishing());
    }

    private static void tapCorners(App app, String taps) throws InterruptedException {
        // Sleeps 1.6 seconds of real time first, so these taps come at least that long after any
        // earlier sequence.
        Thread.sleep(1600);
        int width = app.activity.getResources().getDisplayMetrics().widthPixels;
        for (char tap : taps.toCharArray()) {
            // Sends only ACTION_DOWN events, at y 1 and x either 1 or width - 1, with zero event
            // times.
            app.webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, tap == '1' ? 1 : width - 1, 1, 0));
        }
        // Runs the queued main-looper tasks so that any dialog the taps open exists before the
        // caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theForegroundStateReachesThePageAndTheLifecycleThePlugins() throws Exception {
        App app = App.launch();
        // A launch without a start reaches onStart but must not have run onRestart yet; clearing
        // the log afterwards lets the later checks see only the lines from the restart sequence.
        App.waitFor(() -> logged("onStart invoked!"));
        assertFalse(logged("onRestart invoked!"));
        ShadowLog.clear();
        // Pause and stop must send the page the background state '0'; restart, start and resume
        // must send '1' and reach the plugins' lifecycle methods.
        app.controller.pause().stop();
        app.awaitJs("appForegroundStatusChangeCallback('0')");
        app.controller.restart().start().resume();
        app.awaitJs("appForegroundStatusChangeCallback('1')");
        assertTrue(logged("onRestart invoked!") && logged("onStart invoked!") && logged("onResume invoked!"));
    }

    private static boolean logged(String msg) {
        // The leading space means the message must be a whole word at the end of the line, after
        // whatever prefix the wrapper writes.
        return ShadowLog.getLogsForTag("RSDK-DebugWrapper").stream().anyMatch(l -> l.msg.endsWith(" " + msg));
    }

    @Test
    public void backBeforeLoginShowsTheAppsExitDialogAndAfterItTheChannels() throws Exception {
        App app = App.start();
        // Before login, back shows the app's own exit question, and its negative button only
        // dismisses it.
        app.activity.onBackPressed();
        AlertDialog exit = App.dialog();
        assertEquals("确定要退出游戏吗？", shadowOf(exit).getMessage().toString());
        App.click(exit, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(exit.isShowing());
        // After login the channel's exit dialog, titled 退出, takes over, and its positive button
        // ends the process.
        app.loginDebug("carol", "");
        app.activity.onBackPressed();
        AlertDialog channelExit = App.dialog();
        assertEquals("退出", shadowOf(channelExit).getTitle().toString());
        assertExits(() -> App.click(channelExit, AlertDialog.BUTTON_POSITIVE));
    }

    /** The action ends the process: System.exit is stopped here and counted. */
    @SuppressWarnings("removal")
    private static void assertExits(Runnable action) {
        // The security manager is process-wide, so the finally block restores the previous one
        // even when an assertion fails.
        SecurityManager previous = System.getSecurityManager();
        // checkPermission allows everything so that only exit is intercepted; checkExit throws,
        // which turns System.exit into a SecurityException.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            // App.waitFor with a condition that never holds keeps the test waiting for the exit,
            // which must surface here as the SecurityException; if waitFor returns instead, the
            // test fails.
            App.waitFor(() -> false);
            fail("the app did not exit");
        } catch (SecurityException expected) {
            assertTrue(expected.getMessage().startsWith("exit"));
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
