/*
 * Drives the platform singleton's push, account-binding and customer-service calls after
 * App.start() and checks their effects three ways: listener callbacks collected in the shared
 * results list, lines the debug plugins write to the log (read through Robolectric's ShadowLog),
 * and the latest toast. Each test starts the app first, except the facade test, which checks
 * before the start that no plugin id is known yet. Where an answer is not there as soon as the
 * call returns, the test polls with App.waitFor instead of asserting at once.
 */
package rsdk.webgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.peltetra.framework.controller.BindAccountListener;
import com.peltetra.framework.controller.PushListener;
import com.peltetra.framework.controller.impl.RSDKPlatform;
import com.peltetra.framework.controller.info.CustomerServiceInfo;
import com.peltetra.framework.java.RSDKCustomerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** A game's push calls, account binding and customer service. */
@RunWith(AppRunner.class)
public class PushAndServiceTest {

    /**
     * JUnit builds a new instance for each test method, so every test starts with an empty list;
     * the synchronized wrapper lets listeners add entries from whichever thread calls them.
     */
    private final List<String> results = Collections.synchronizedList(new ArrayList<>());

    /**
     * True when any line logged under the tag contains the text as a substring, so the text only
     * has to be part of a message; for example, "invoked!" matches every "...invoked!" line.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void startPushReportsInitAndTheOtherCallsReachThePushPlugin() throws Exception {
        App.start();
        RSDKPlatform platform = RSDKPlatform.getInstance();
        platform.startPush(new PushListener() {
            public void onPushInitSuccess(String msg) {
                results.add("init:" + msg);
            }

            public void onPushInitFail(String msg) {
                results.add("fail:" + msg);
            }
        });
        // startPush answers through onPushInitSuccess, and the first entry must read init:12345,
        // the debug plugin's init message.
        App.waitFor(() -> !results.isEmpty());
        assertEquals("init:12345", results.get(0));
        platform.setAlias("hero");
        platform.delAlias("hero");
        platform.setTags(new ArrayList<>(Arrays.asList("vip")));
        platform.closePush();
        // These four calls are checked only by the line each one leaves under RSDK-PushDebug, with
        // its argument in the text; the list given to setTags prints as [vip] through
        // List.toString.
        assertTrue(logged("RSDK-PushDebug", "setAlias(hero) invoked!") && logged("RSDK-PushDebug", "delAlias(hero) invoked!")
                && logged("RSDK-PushDebug", "setTags([vip]) invoked!") && logged("RSDK-PushDebug", "closePush() invoked!"));
        // delTags is checked another way: the test waits for a "del tags success" line under
        // RSDK-PUSH-CALLBACK and does not assert a debug line right away.
        platform.delTags(new ArrayList<>(Arrays.asList("vip")));
        App.waitFor(() -> logged("RSDK-PUSH-CALLBACK", "del tags success"));
    }

    @Test
    public void bindingBeforeLoginFails() throws Exception {
        App.start();
        RSDKPlatform.getInstance().bindAccount(new BindAccountListener() {
            public void onBindSuccess(String msg) {
                results.add("success:" + msg);
            }

            public void onBindFail(String msg) {
                results.add("fail:" + msg);
            }

            public void onBindcancel() {
                results.add("cancel");
            }
        });
        // No login happened in this test, so binding fails at once: the list must hold exactly one
        // entry, the fail message, and the check needs no wait.
        assertEquals(Collections.singletonList("fail:you haven't login yet"), results);
    }

    @Test
    public void customerServiceWithoutAGameUserIdOnlyShowsTheError() throws Exception {
        App.start();
        CustomerServiceInfo info = new CustomerServiceInfo();
        info.setGameUserName("hero");
        info.setZoneId("1");
        RSDKPlatform.getInstance().showCustomerService(info);
        // The info has no game user id, so the platform shows a parameter-error toast naming
        // GameUserId, GameUserName and ZoneId, and the test waits until that is the latest toast.
        App.waitFor(() -> "显示客服失败，参数错误：GameUserId，GameUserName，ZoneId不能为null或空字符串"
                .equals(ShadowToast.getTextOfLatestToast()));
        // No CustomerServiceDebug line containing invoked! means the request was stopped before it
        // reached the plugin.
        assertFalse(logged("CustomerServiceDebug", "invoked!"));
    }

    @Test
    public void theCustomerServiceFacadeReachesTheDebugPlugin() throws Exception {
        RSDKCustomerService service = RSDKCustomerService.getInstance();
        // Before App.start no plugin is loaded, so the facade returns a null id list; after the
        // start the list holds only debug.
        assertNull(service.getPluginId());
        App.start();
        assertEquals(Collections.singletonList("debug"), service.getPluginId());
        Map<String, String> role = Collections.singletonMap("roleId", "42");
        service.showFAQ("debug", role);
        // The facade method is spelled showHelpe, yet the loop below expects its log line to read
        // showHelp.
        service.showHelpe("debug", role);
        service.showContactus("debug", role);
        service.showCustomerService("debug", role);
        // Each call logs its name with the role map formatted as {roleId = 42, }. The name is also
        // the assertion message, so a failure says which call left no line.
        for (String shown : new String[]{"showFAQ", "showHelp", "showContactus", "showCustomerService"}) {
            assertTrue(shown, logged("CustomerServiceDebug", shown + "({roleId = 42, }) invoked!"));
        }
        // Name, plugin version and SDK version are joined with | so that one assertion checks all
        // three.
        assertEquals("debug|1.0.0|2.0.0", service.getPluginName("debug") + "|" + service.getPluginVersion("debug")
                + "|" + service.getSDKVersion("debug"));
    }
}
