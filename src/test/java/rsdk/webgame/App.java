package rsdk.webgame;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import org.robolectric.shadows.ShadowDialog;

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
    public final RSDKPlatformAppInterface page;

    private App(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        this.webView = (WebView) activity.findViewById(ResourcesUtil.getId(activity, "web_game_content"));
        this.page = (RSDKPlatformAppInterface) shadowOf(webView).getJavascriptInterface("RSDKPlatform");
    }

    /** The game page init loaded (start() only): later javascript: URLs replace url(), not this. */
    public String pageUrl;

    /** RunTimeActivity, its permissions granted, then MainActivity; returns before init ends. */
    public static App launch() throws Exception {
        return launch(false);
    }

    /**
     * launch(), waiting until init has loaded the game page once MainActivity is created (init may
     * end before onStart, whose javascript: URL then follows the page).
     */
    public static App start() throws Exception {
        return launch(true);
    }

    private static App launch(boolean awaitPage) throws Exception {
        StandInServer.start();
        RunTimeActivity launcher = Robolectric.setupActivity(RunTimeActivity.class);
        String[] permissions = {Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(permissions);
        launcher.onRequestPermissionsResult(1001, permissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertNotNull("RunTimeActivity started nothing", next);
        while (shadowOf(launcher).getNextStartedActivity() != null) {
            // the permission request's own screen
        }
        App app = new App(Robolectric.buildActivity(MainActivity.class, next).create());
        if (awaitPage) {
            waitFor(() -> app.url().startsWith(StandInServer.BASE + "/game/index.html?v="));
            app.pageUrl = app.url();
        }
        app.controller.start().postCreate(null).resume().visible();
        return app;
    }

    public String url() {
        return String.valueOf(shadowOf(webView).getLastLoadedUrl());
    }

    /** Waits until the page was given a javascript: URL containing the text, and returns it. */
    public String awaitJs(String text) {
        waitFor(() -> url().startsWith("javascript:") && url().contains(text));
        return url();
    }

    /** Runs the main thread's work until the condition holds; fails after 10 seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.nanoTime() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Logs in with the debug channel as a new account, the page's login(customData) then the
     * user's part in the dialogs; returns the page's loginCallback URL.
     */
    public String loginDebug(String name, String customData) {
        page.login(customData);
        AlertDialog dialog = dialog();
        if (dialog.getListView() != null && dialog.getListView().getAdapter() != null
                && dialog.getButton(AlertDialog.BUTTON_POSITIVE) == null) {
            choose(dialog, "调试渠道");
            dialog = dialog();
        }
        views(dialog, EditText.class).get(0).setText(name);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        return awaitJs("loginCallback");
    }

    /** Taps the row of a list dialog that shows the text. */
    public static void choose(AlertDialog dialog, String text) {
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                ShadowDialog.reset();
                shadowOf(list).performItemClick(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    public static void click(AlertDialog dialog, int button) {
        ShadowDialog.reset();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts the dialog's TextViews show, in layout order, each followed by "|". */
    public static String text(Dialog dialog) {
        StringBuilder text = new StringBuilder();
        for (android.widget.TextView view : views(dialog, android.widget.TextView.class)) {
            text.append(view.getText()).append('|');
        }
        return text.toString();
    }

    /** The views of a class in the dialog, in layout order. */
    public static <T extends View> List<T> views(Dialog dialog, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), type, found);
        return found;
    }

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
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
