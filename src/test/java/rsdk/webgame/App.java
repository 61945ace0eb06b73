/*
 * Test driver for the web game app. launch() starts StandInServer, names the networks, optionally
 * removes the active network, and passes RunTimeActivity's permission step to reach MainActivity.
 * It then keeps the MainActivity controller, its WebView and the JavaScript interface registered
 * on it. The instance methods play the page's part by calling that interface, and they read the
 * page's answers from the WebView's last loaded URL. The static helpers play the user's part on
 * dialogs, the float menu and view trees. Every wait goes through waitFor, which runs the main
 * looper and polls until its condition holds.
 */
package rsdk.webgame;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.peltetra.Util.ResourcesUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Starts the stand-in server and the app as a user does, and plays the page's and the user's parts.
 */
public final class App {

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final WebView webView;
    /**
     * The object the app registered on the WebView under the JavaScript name "RSDKPlatform"; calls
     * on it stand for the page's calls.
     */
    public final RSDKPlatformAppInterface page;

    private App(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        // The WebView id is looked up by resource name through ResourcesUtil rather than by a
        // constant.
        this.webView = (WebView) activity.findViewById(ResourcesUtil.getId(activity, "web_game_content"));
        // The WebView shadow returns the object that was handed to addJavascriptInterface under
        // this name.
        this.page = (RSDKPlatformAppInterface) shadowOf(webView).getJavascriptInterface("RSDKPlatform");
    }

    /**
     * Robolectric's networks get the type names a device gives them ("WIFI", "MOBILE"), which the
     * platform reads.
     */
    public static void namedNetworks() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : connectivity.getAllNetworkInfo()) {
            // Writes the private mTypeName field by reflection: TYPE_WIFI gets "WIFI", and every
            // other type gets "MOBILE".
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    /**
     * Active network saved by launch(false) so that online() can restore it. It stays null if no
     * offline launch happened in this sandbox.
     */
    private static NetworkInfo sNetwork;

    /** The network that launch(false) took away comes back. */
    public static void online() {
        // If launch(false) never ran, sNetwork is null, so this sets no active network at all.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(sNetwork);
    }

    /** The game page init loaded (start() only): later javascript: URLs replace url(), not this. */
    public String pageUrl;

    /** RunTimeActivity, its permissions granted, then MainActivity; returns before init ends. */
    public static App launch() throws Exception {
        return launch(true, false);
    }

    /** launch(), on the network or with no network at all. */
    public static App launch(boolean online) throws Exception {
        return launch(online, false);
    }

    /**
     * launch(), waiting until init has loaded the game page once MainActivity is created (init may
     * end before onStart, whose javascript: URL then follows the page).
     */
    public static App start() throws Exception {
        return launch(true, true);
    }

    /**
     * online decides whether the active network is removed before the app starts. awaitPage
     * decides whether to wait, between create and start, for init to load the game page.
     */
    private static App launch(boolean online, boolean awaitPage) throws Exception {
        // The server must be up before any app code makes a request.
        StandInServer.start();
        // The network names must be set before the app first reads them.
        namedNetworks();
        if (!online) {
            ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            sNetwork = connectivity.getActiveNetworkInfo();
            shadowOf(connectivity).setActiveNetworkInfo(null);
        }
        // setupActivity creates, starts and resumes the launcher, which is the point where it asks
        // for permissions.
        RunTimeActivity launcher = Robolectric.setupActivity(RunTimeActivity.class);
        String[] permissions = {Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        Application application = RuntimeEnvironment.getApplication();
        // The permissions are granted in the application shadow first. The launcher's result
        // callback then gets request code 1001 with both permissions granted, as if the user had
        // accepted.
        shadowOf(application).grantPermissions(permissions);
        launcher.onRequestPermissionsResult(1001, permissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The first activity the launcher started is taken as the MainActivity intent.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertNotNull("RunTimeActivity started nothing", next);
        // Empties the launcher's remaining started intents; only the first is used.
        while (shadowOf(launcher).getNextStartedActivity() != null) {
            // the permission request's own screen
        }
        // Only create() runs here, so init can be watched before onStart sends its own javascript:
        // URL.
        App app = new App(Robolectric.buildActivity(MainActivity.class, next).create());
        if (awaitPage) {
            // Waits for the game page URL carrying a "?v=" query and keeps it in pageUrl before
            // later URLs replace it.
            waitFor(() -> app.url().startsWith(StandInServer.BASE + "/game/index.html?v="));
            app.pageUrl = app.url();
        }
        // Finishes MainActivity's lifecycle up to visible.
        app.controller.start().postCreate(null).resume().visible();
        return app;
    }

    public String url() {
        // String.valueOf turns a null URL into "null", so callers' startsWith and contains calls
        // never meet null.
        return String.valueOf(shadowOf(webView).getLastLoadedUrl());
    }

    /** Waits until the page was given a javascript: URL containing the text, and returns it. */
    public String awaitJs(String text) {
        // Only the latest loaded URL is checked, so the matching javascript: URL must still be the
        // last one when it is polled.
        waitFor(() -> url().startsWith("javascript:") && url().contains(text));
        return url();
    }

    /** Runs the main thread's work until the condition holds; fails after 10 seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // Deadline of 10 s, expressed as 10,000,000,000 ns on the monotonic clock.
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            // Each round first runs all queued main-looper work and then tests the condition. A
            // condition that is already true therefore returns after a single idle.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Fails once the deadline has passed. Otherwise the loop sleeps 20 ms so that work on
            // other threads can advance.
            assertTrue("timed out", System.nanoTime() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Logs in with the debug channel as a new account, the page's login(customData) then the
     * user's part in the dialogs; returns the page's loginCallback URL.
     */
    public String loginDebug(String name, String customData) {
        // Picks the debug channel. Its dialog's first EditText takes the account name, and the
        // positive button confirms it.
        login(customData, "调试渠道");
        AlertDialog dialog = dialog();
        views(dialog, EditText.class).get(0).setText(name);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        return awaitJs("loginCallback");
    }

    /** Logs in with the Efun channel and its Efun account; returns the page's loginCallback URL. */
    public String loginEfun(String customData) {
        return loginEfun(customData, "Efun 账号");
    }

    /** Logs in with the Efun channel, the user picking the sign-in kind its SDK lists; returns the page's loginCallback URL. */
    public String loginEfun(String customData, String kind) {
        login(customData, "Efun");
        choose(dialog(), kind);
        return awaitJs("loginCallback");
    }

    /**
     * The page's login(customData); when the login chooser shows (several login channels), the
     * user picks the channel by its showName.
     */
    public void login(String customData, String channel) {
        page.login(customData);
        AlertDialog dialog = dialog();
        // A list with an adapter means the chooser is showing. Otherwise the latest dialog is
        // already the channel's own, and nothing is picked.
        if (dialog.getListView() != null && dialog.getListView().getAdapter() != null) {
            choose(dialog, channel);
        }
    }

    /** openPlatform(kind) with the Efun account. */
    public View openPlatform() {
        return openPlatform("Efun 账号");
    }

    /**
     * The efun channel opens the platform: efun login with the sign-in kind, then the page's login
     * event; returns the float button's window once it shows.
     */
    public View openPlatform(String kind) {
        loginEfun("", kind);
        // Event "-1" carries the game user's id, name, server and level. The float button is
        // expected to appear after it.
        page.logEvent("-1", "{\"gameUserId\":\"7001\",\"gameUserName\":\"阿强\",\"serverId\":\"3\","
                + "\"serverName\":\"三服\",\"roleLevel\":\"12\"}");
        waitFor(() -> floatWindow(activity) != null);
        return floatWindow(activity);
    }

    /** The platform's float button window on the activity, or null. */
    public static View floatWindow(Activity activity) {
        // The window manager shadow lists every view added as a window. The float button's window
        // is the one whose root has epd_float_root as its id.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        for (View view : windows.getViews()) {
            if (view.getId() == R.id.epd_float_root) {
                return view;
            }
        }
        return null;
    }

    /**
     * The user opens the float menu and taps the item; returns the screen it opens
     * (FragmentContainerActivity), created and shown.
     */
    public static <T extends Activity> ActivityController<T> openMenuItem(Activity host, View window, String item,
                                                                           Class<T> screen) {
        // Opens the float menu, then clicks the child TextView whose text equals item. The screen
        // comes from the next activity the host started, and it is built and set up.
        window.findViewById(R.id.epd_float_btn).performClick();
        ViewGroup menu = window.findViewById(R.id.epd_float_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (item.equals(((android.widget.TextView) menu.getChildAt(i)).getText().toString())) {
                menu.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                // setup() creates, starts and resumes the screen before it is returned.
                return Robolectric.buildActivity(screen, shadowOf(host).getNextStartedActivity()).setup();
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    /** Taps the row of a list dialog that shows the text. */
    public static void choose(AlertDialog dialog, String text) {
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared through String.valueOf, so list items that are not Strings match
            // by their toString().
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                // Clears the latest dialog before the tap, so a later dialog() call waits for a
                // dialog the tap opens instead of returning this one.
                ShadowDialog.reset();
                shadowOf(list).performItemClick(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Clicks one of the dialog's buttons (an AlertDialog.BUTTON_* constant) with the latest dialog
     * cleared first, then runs the main-thread work the click posted.
     */
    public static void click(AlertDialog dialog, int button) {
        ShadowDialog.reset();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts the dialog's TextViews show, in layout order, each followed by "|". */
    public static String text(Dialog dialog) {
        // The decor view covers the title, message, list and buttons alike.
        return text(dialog.getWindow().getDecorView());
    }

    /** The texts the TextViews under the view show, in layout order, each followed by "|". */
    public static String text(View root) {
        StringBuilder text = new StringBuilder();
        for (android.widget.TextView view : views(root, android.widget.TextView.class)) {
            // For example, rows showing "a" and "b" give "a|b|". An empty tree gives "".
            text.append(view.getText()).append('|');
        }
        return text.toString();
    }

    /** The views of a class in the dialog, in layout order. */
    public static <T extends View> List<T> views(Dialog dialog, Class<T> type) {
        return views(dialog.getWindow().getDecorView(), type);
    }

    /** The views of a class under the view, in layout order. */
    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    /**
     * Walks depth first, parent before children, which produces layout order. isInstance also
     * matches subclasses, so asking for TextView also returns EditText and Button views.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** The dialog on top, once one shows. */
    public static AlertDialog dialog() {
        // Waits for a latest dialog that is showing. The cast throws ClassCastException if that
        // dialog is not an AlertDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
