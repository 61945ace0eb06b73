/*
 * Launches the app with App.start(), waiting for the game page, and prints the activity class, the
 * loaded page URL, every dialog shown so far and whether the float button window exists.
 */
package rsdk.webgame;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): launches the app against the stand-in server and prints what the
 * screen shows.
 */
@RunWith(AppRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        App app = App.start();
        System.out.println("activity:    " + app.activity.getClass().getName());
        System.out.println("loaded URL:  " + app.pageUrl);
        // Lists every dialog shown since the launch and marks those still on screen.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            System.out.println("dialog:      " + dialog + (dialog.isShowing() ? " (showing)" : ""));
        }
        // With no float window, the line notes that the Efun login is what opens it.
        System.out.println("float button: " + (App.floatWindow(app.activity) == null ? "none (the Efun login opens it)" : "shown"));
    }
}
