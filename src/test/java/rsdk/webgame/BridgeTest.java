/*
 * Drives the page's JavaScript bridge and the RSDKPlatform singleton after App.start(), and checks
 * the answers the page receives as javascript: URLs, along with toasts, log lines and
 * StandInServer's debug log. The covered areas are custom functions called by type and name, app
 * facts, analytics validation and routing, and game-user info with the anti-addiction query. Login
 * goes through the debug channel, and the Listener adapter lets each test record only the
 * callbacks it needs.
 */
package rsdk.webgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peltetra.framework.controller.LoginListener;
import com.peltetra.framework.controller.impl.RSDKPlatform;
import com.peltetra.framework.controller.info.GameUserInfo;
import com.peltetra.framework.controller.info.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.RsdkServer;

@RunWith(AppRunner.class)
public class BridgeTest {

    @Test
    public void functionsCalledByTypeAndNameReachTheLoginPluginAndAnswerThePage() throws Exception {
        App app = App.start();
        String login = app.loginDebug("dave", "");
        // The callback's JSON is escaped inside the JavaScript string, hence the backslashes. From
        // userId\":\"debug_12 the regex keeps "12".
        String pid = login.replaceAll(".*userId\\\\\":\\\\\"debug_(\\d+).*", "$1");
        // The callback is expected to carry the argument with "nima" appended, giving "abcnima".
        app.page.callCustomFunctionWithCallback("user", "testCustomFunction", "abc");
        app.awaitJs("RSDKClient.testCustomFunctionCallback(\"abcnima\")");
        // getUserID returns the id directly and also sends it to the page through
        // getUserIDCallback.
        assertEquals(pid, app.page.callStringFunction("user", "getUserID", ""));
        app.awaitJs("RSDKClient.getUserIDCallback(\"" + pid + "\")");
        app.page.callFunction("user", "showToolBar", "3");
        // showToolBar with "3" is answered with a toast, so the test waits for that toast text.
        App.waitFor(() -> "调用RSDK显示浮窗接口".equals(ShadowToast.getTextOfLatestToast()));
        app.page.callFunction("user", "logout", "");
        app.awaitJs("RET_LOGOUT_SUCCESS,\"登出成功\"");
    }

    @Test
    public void theAppFactsAnswerThePage() throws Exception {
        App app = App.start();
        // Each getter returns its value directly. The sub app id and the version also come back to
        // the page as callbacks.
        assertEquals("1001", app.page.getSubAppId());
        app.awaitJs("RSDKClient.getSubAppIdCallback(\"1001\")");
        assertEquals("1.0.0", app.page.getVersion());
        app.awaitJs("RSDKClient.getVersionCallback(\"1.0.0\")");
        assertEquals("35", app.page.getAndroidAPILevel());
        assertEquals("0", app.page.getDeviceId());
    }

    @Test
    public void badAnalyticsFieldsOnlyToastAndReachTheDebugLog() throws Exception {
        App app = App.start();
        // gameUserId "x1" is not all digits, so the login event is expected only to toast.
        app.page.logEvent("-1", "{\"gameUserId\":\"x1\",\"gameUserName\":\"erin\",\"serverId\":\"1\"}");
        App.waitFor(() -> "登录统计失败，参数错误：gameUserID格式不正确，须由纯数字组成".equals(ShadowToast.getTextOfLatestToast()));
        // Event "-2" with step "a" fails because step must be digits.
        app.page.logEvent("-2", "{\"gameUserId\":\"1\",\"serverId\":\"1\",\"step\":\"a\"}");
        App.waitFor(() -> "新手引导步数统计失败，参数错误：step格式不正确，须由纯数字组成".equals(ShadowToast.getTextOfLatestToast()));
        // Event "-5" with registerTime "123" fails because a 10-digit timestamp is required.
        app.page.logEvent("-5", "{\"gameUserId\":\"1\",\"gameUserName\":\"erin\",\"serverId\":\"1\",\"registerTime\":\"123\"}");
        App.waitFor(() -> "升级统计失败，参数错误：registTimestamp格式不正确，须由10位纯数字组成".equals(ShadowToast.getTextOfLatestToast()));
        // The failure also reaches StandInServer's debug log, with a payload containing "x1" and
        // the error text without the event-specific prefix.
        App.waitFor(() -> RsdkServer.debugLog().stream().anyMatch(entry -> entry.get("payload").contains("\"x1\"")
                && entry.get("error").equals("统计失败，参数错误：gameUserID格式不正确，须由纯数字组成")));
    }

    @Test
    public void analyticsEventsReachTheAnalyticsPluginFromTheStartOn() throws Exception {
        App app = App.start();
        // "activated_app" is logged at start, before the page sends anything.
        App.waitFor(() -> analyticsGot("activated_app"));
        // Events "-2", "-4" and "-7" are expected to log as tutorial_step, completed_pay and
        // completed_tutorial.
        app.page.logEvent("-2", "{\"gameUserId\":\"1\",\"serverId\":\"1\",\"step\":\"3\"}");
        app.page.logEvent("-4", "{\"gameUserId\":\"1\",\"gameUserName\":\"erin\",\"serverId\":\"1\","
                + "\"orderId\":\"R1\",\"price\":\"6\",\"coinNum\":\"60\"}");
        app.page.logEvent("-7", "{\"gameUserId\":\"1\",\"serverId\":\"1\"}");
        // Checked without waitFor, so these log lines must already exist when logEvent returns.
        assertTrue(analyticsGot("tutorial_step") && analyticsGot("completed_pay") && analyticsGot("completed_tutorial"));
    }

    private static boolean analyticsGot(String event) {
        // Looks for an exact "eventId = <name>" message among the log lines tagged AnalyticsEfun.
        return ShadowLog.getLogsForTag("AnalyticsEfun").stream().anyMatch(l -> l.msg.equals("eventId = " + event));
    }

    @Test
    public void gameUserInfoAndTheAntiAddictionQueryReachTheLoginPlugin() throws Exception {
        App.start();
        List<String> results = new ArrayList<>();
        // Login goes straight to the platform singleton rather than through the page, so the
        // game's listener receives the results.
        RSDKPlatform.getInstance().login("", new Listener() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                results.add("login");
            }

            @Override
            public void onAntiAddictionQueryAdult(String msg) {
                results.add("adult");
            }
        });
        // Picks the debug channel, enters the name and confirms, each step waiting for its own
        // dialog.
        App.choose(App.dialog(), "调试渠道");
        App.views(App.dialog(), android.widget.EditText.class).get(0).setText("frank");
        App.click(App.dialog(), android.app.AlertDialog.BUTTON_POSITIVE);
        App.waitFor(() -> results.contains("login"));
        GameUserInfo info = new GameUserInfo();
        info.setGameUserId("7");
        info.setGameUserName("frank");
        info.setZoneID("1");
        info.setZoneName("s1");
        RSDKPlatform.getInstance().setGameUserInfo(info);
        // Only the debug log line shows that setGameUserInfo reached the login plugin.
        assertTrue(ShadowLog.getLogsForTag("RSDK-UserDebug").stream().anyMatch(l -> l.msg.endsWith("setGameUserInfo() invoked")));
        // For this account the query is expected to call onAntiAddictionQueryAdult.
        RSDKPlatform.getInstance().antiAddictionQuery();
        App.waitFor(() -> results.contains("adult"));
    }

    /** A game's login listener that records nothing but what a test overrides. */
    static class Listener implements LoginListener {
        public void onLoginSuccess(UserInfo userInfo) { }
        public void onLoginFail(String msg) { }
        public void onLoginCancel(String msg) { }
        public void onAccountSwitchSuccess(String msg) { }
        public void onAccountSwitchFail(String msg) { }
        public void onAccountSwitchCancel(String msg) { }
        public void onAntiAddictionQueryNoCertification(String msg) { }
        public void onAntiAddictionQueryNoAdult(String msg) { }
        public void onAntiAddictionQueryAdult(String msg) { }
        public void onCustomFunctionCallbak(String code, String msg) { }
    }
}
