package rsdk.webgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.Spinner;

import com.peltetra.Util.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppRunner.class)
public class LoginTest {

    @Test
    public void aNewDebugAccountLogsInThroughTheTokenServer() throws Exception {
        App app = App.start();
        String js = app.loginDebug("alice", "room-7");
        assertTrue(js, js.startsWith("javascript:RSDKClient.loginCallback(RSDKCode.RET_LOGIN_SUCCESS,"));
        assertTrue(js, js.contains("\\\"userId\\\":\\\"debug_1"));
        assertTrue(js, js.contains("\\\"prefix\\\":\\\"debug_\\\""));
        assertTrue(js, js.contains("\\\"customData\\\":\\\"room-7\\\""));
        String pid = js.replaceAll(".*userId\\\\\":\\\\\"debug_(\\d+).*", "$1");
        assertTrue(js, js.contains("\\\"token\\\":\\\"" + MD5Util.md5(pid) + "\\\""));
    }

    @Test
    public void aRememberedAccountIsOfferedInTheHistoryOnTheNextLogin() throws Exception {
        App app = App.start();
        String first = app.loginDebug("bob", "");
        app.page.logout();
        app.awaitJs("RET_LOGOUT_SUCCESS");
        Thread.sleep(1600);
        app.page.login("");
        AlertDialog history = App.dialog();
        Spinner spinner = App.views(history, Spinner.class).get(0);
        assertEquals("bob", spinner.getSelectedItem());
        App.click(history, AlertDialog.BUTTON_POSITIVE);
        String again = app.awaitJs("RET_LOGIN_SUCCESS");
        assertEquals(first, again);
    }

    @Test
    public void cancelGivesLoginCancelAndAnEmptyNameOnlyToasts() throws Exception {
        App app = App.start();
        app.page.login("");
        AlertDialog dialog = App.dialog();
        App.click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("用户名为空", ShadowToast.getTextOfLatestToast());
        assertFalse(app.url().contains("loginCallback"));
        Thread.sleep(1600);
        app.page.login("");
        App.click(App.dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(app.awaitJs("loginCallback").contains("RET_LOGIN_CANCEL"));
    }

    @Test
    public void aSecondLoginWithinOneAndAHalfSecondsFails() throws Exception {
        App app = App.start();
        app.page.login("");
        app.page.login("");
        assertTrue(app.awaitJs("loginCallback").contains("RET_LOGIN_FAIL,\"操作太频繁,稍后再试\""));
    }
}
