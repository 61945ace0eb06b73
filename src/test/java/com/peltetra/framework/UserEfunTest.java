/*
 * Checks the Efun user side as the page sees it: the announcement at start, the login cancel and
 * success callbacks, the bind-state query and bind dialog, and the plugin's create hook. Page
 * requests go through app.page.callFunction. Answers come back as
 * javascript:RSDKClient.loginCallback strings, read with app.awaitJs. Sign-in uses either
 * loginEfun or the login dialog, in which the Efun row must be chosen.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.EditText;

import com.efun.sdk.entrance.EfunSDK;
import com.efun.sdk.entrance.entity.EfunBindEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import rsdk.webgame.App;
import rsdk.webgame.AppRunner;

@RunWith(AppRunner.class)
public class UserEfunTest {

    @Test
    public void initShowsTheAnnouncementThenAnEfunCancelAndAnEfunSignIn() throws Exception {
        App app = App.start();
        App.waitFor(() -> EfunWrapper.isEfunAnnounceClosed);
        // Only the announcement is opened at start; the ads wall appears only after a role login
        // event.
        assertEquals(List.of("announce"), EfunSDK.getInstance().getOpenedPages());

        app.login("", "Efun");
        App.dialog().cancel();
        assertTrue(app.awaitJs("loginCallback").startsWith("javascript:RSDKClient.loginCallback(RSDKCode.RET_LOGIN_CANCEL,"));

        Thread.sleep(1600);
        // The first argument reaches the success JSON as customData.
        app.login("room-9", "Efun");
        App.choose(App.dialog(), "Efun 账号");
        String js = app.awaitJs("RSDKClient.loginCallback(RSDKCode.RET_LOGIN_SUCCESS,");
        // The result JSON sits inside a JavaScript string argument, so each of its quotes arrives
        // as backslash-quote.
        assertTrue(js, js.contains("\\\"userId\\\":\\\"efun_1"));
        assertTrue(js, js.contains("\\\"prefix\\\":\\\"efun_\\\""));
        assertTrue(js, js.contains("\\\"customData\\\":\\\"room-9\\\""));
        assertEquals("10001", EfunWrapper.getEfunPid());
    }

    @Test
    public void theBindStateGoesToThePageAndTheBindViewBindsAndReportsClosing() throws Exception {
        App app = App.start();
        app.loginEfun("");
        app.page.callFunction("user", "bindAccountStatus", "");
        // The status is 0 before any bind. After the dialog's positive button is pressed with a
        // phone number, the same query answers 1.
        assertEquals("javascript:RSDKClient.loginCallback(\"1004\",\"0\")", app.awaitJs("1004"));

        app.page.callFunction("user", "showBindAccountView", "");
        AlertDialog bind = App.dialog();
        App.views(bind, EditText.class).get(0).setText("0912345678");
        App.click(bind, AlertDialog.BUTTON_POSITIVE);
        // The toast shows that the bind view reported its closing.
        App.waitFor(() -> "关闭绑定手机页面".equals(ShadowToast.getTextOfLatestToast()));

        app.page.callFunction("user", "bindAccountStatus", "");
        assertEquals("javascript:RSDKClient.loginCallback(\"1004\",\"1\")", app.awaitJs("\"1\")"));
        assertEquals("10001", EfunSDK.getInstance().getBinds().get(2).getUserId());
    }

    @Test
    public void theBindViewBindsThePlayersRoleAndServer() throws Exception {
        App app = App.start();
        app.loginEfun("");
        app.page.logEvent("-3", "{\"gameUserId\":\"7001\",\"gameUserName\":\"阿强\",\"serverId\":\"3\","
                + "\"serverName\":\"三服\",\"roleLevel\":\"1\"}");
        // Waits for the created-role event so the role and server are known before the bind view
        // opens; the bind then carries role 7001 and server 3.
        App.waitFor(() -> EfunSDK.getInstance().getTrackedEvents().size() == 1);
        app.page.callFunction("user", "showBindAccountView", "");
        App.dialog();
        EfunBindEntity bind = EfunSDK.getInstance().getBinds().get(0);
        assertEquals("7001 3", bind.getRoleId() + " " + bind.getServerCode());
    }

    @Test
    public void theSdkCreateHookRunsAtCreateNotAtEachStateSave() throws Exception {
        App.start();
        // the Efun plugin's activity callback, as PluginWrapper holds it
        Field field = PluginWrapper.class.getDeclaredField("sActivityCallbacks");
        field.setAccessible(true);
        IActivityCallback efun = null;
        for (Object callback : (List<?>) field.get(null)) {
            if (callback.getClass().getName().startsWith(EfunWrapper.class.getName())) {
                efun = (IActivityCallback) callback;
            }
        }
        // Saving state must not run the SDK's create hook, so no EfunSDK log line may start with
        // onCreate afterwards.
        efun.onSaveInstanceState(new Bundle());
        assertTrue(ShadowLog.getLogsForTag("EfunSDK").stream().noneMatch(log -> log.msg.startsWith("onCreate")));
        efun.onCreate(null);
        assertTrue(ShadowLog.getLogsForTag("EfunSDK").stream().anyMatch(log -> log.msg.equals("onCreate false")));
    }
}
