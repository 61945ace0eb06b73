/*
 * Covers the login flow from the page: the channel chooser, a new debug account whose token comes
 * from the token server, the remembered-account history, empty-name and cancel outcomes, the
 * plugin's logout, and the limit on repeated logins. Each case reads the page's loginCallback
 * javascript: URL.
 */
package rsdk.webgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.peltetra.Util.MD5Util;
import com.peltetra.framework.DebugWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppRunner.class)
public class LoginTest {

    @Test
    public void theChooserListsTheChannelsAndANewDebugAccountLogsInThroughTheTokenServer() throws Exception {
        App app = App.start();
        app.page.login("room-7");
        ListView channels = App.dialog().getListView();
        // The chooser lists the debug channel first and Efun second.
        assertEquals(2, channels.getCount());
        assertEquals("调试渠道", channels.getItemAtPosition(0));
        assertEquals("Efun", channels.getItemAtPosition(1));
        App.choose(App.dialog(), "调试渠道");
        App.views(App.dialog(), EditText.class).get(0).setText("alice");
        App.click(App.dialog(), AlertDialog.BUTTON_POSITIVE);
        String js = app.awaitJs("loginCallback");
        assertTrue(js, js.startsWith("javascript:RSDKClient.loginCallback(RSDKCode.RET_LOGIN_SUCCESS,"));
        // The first debug account in a fresh app is expected to get id debug_1, and the page's
        // customData "room-7" comes back unchanged.
        assertTrue(js, js.contains("\\\"userId\\\":\\\"debug_1"));
        assertTrue(js, js.contains("\\\"prefix\\\":\\\"debug_\\\""));
        assertTrue(js, js.contains("\\\"customData\\\":\\\"room-7\\\""));
        String pid = js.replaceAll(".*userId\\\\\":\\\\\"debug_(\\d+).*", "$1");
        // The token must equal MD5Util.md5 of the numeric id taken from userId.
        assertTrue(js, js.contains("\\\"token\\\":\\\"" + MD5Util.md5(pid) + "\\\""));
    }

    @Test
    public void aRememberedAccountIsOfferedInTheHistoryOnTheNextLogin() throws Exception {
        App app = App.start();
        String first = app.loginDebug("bob", "");
        app.page.logout();
        app.awaitJs("RET_LOGOUT_SUCCESS");
        // Waits past the 1.5 s window in which a second login attempt fails.
        Thread.sleep(1600);
        app.login("", "调试渠道");
        AlertDialog history = App.dialog();
        Spinner spinner = App.views(history, Spinner.class).get(0);
        // The history dialog's spinner preselects the remembered name. Confirming it logs in as
        // the same account, so the callback equals the first one.
        assertEquals("bob", spinner.getSelectedItem());
        App.click(history, AlertDialog.BUTTON_POSITIVE);
        String again = app.awaitJs("RET_LOGIN_SUCCESS");
        assertEquals(first, again);
    }

    @Test
    public void cancelGivesLoginCancelAndAnEmptyNameToastsAndFails() throws Exception {
        App app = App.start();
        app.login("", "调试渠道");
        AlertDialog dialog = App.dialog();
        // Confirming with no name toasts "用户名为空" and sends RET_LOGIN_FAIL.
        App.click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("用户名为空", ShadowToast.getTextOfLatestToast());
        assertTrue(app.awaitJs("loginCallback").contains("RET_LOGIN_FAIL"));
        Thread.sleep(1600);
        app.login("", "调试渠道");
        // The negative button cancels and sends RET_LOGIN_CANCEL.
        App.click(App.dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(app.awaitJs("RET_LOGIN_CANCEL").contains("loginCallback"));
    }

    @Test
    public void thePluginsLogoutLeavesTheUserLoggedOut() throws Exception {
        App app = App.start();
        app.loginDebug("carl", "");
        app.page.callFunction("user", "logout", "");
        app.awaitJs("RET_LOGOUT_SUCCESS");
        // Logging out through callFunction must also clear the DebugWrapper singleton's login
        // state.
        assertFalse(DebugWrapper.getInstance().isLogined());
    }

    @Test
    public void aSecondLoginWithinOneAndAHalfSecondsFails() throws Exception {
        App app = App.start();
        app.page.login("");
        // Comes right after the first login, well within 1.5 s, so the callback reports the
        // too-frequent failure.
        app.page.login("");
        assertTrue(app.awaitJs("loginCallback").contains("RET_LOGIN_FAIL,\"操作太频繁,稍后再试\""));
    }
}
