/*
 * Drives the Efun analytics path: the page's logEvent codes become Efun tracking events, which
 * EfunSDK records. The user id in each event comes from the Efun sign-in, and the role fields come
 * from the event JSON. Each test starts the app and calls loginEfun before logging, because the
 * expected user id 10001 only exists after sign-in. Tracking is asynchronous, so every check first
 * waits on the size of the tracked list.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.efun.sdk.entrance.EfunSDK;
import com.efun.sdk.entrance.entity.EfunTrackingEventEntity;
import com.peltetra.framework.java.RSDKAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.HashMap;
import java.util.List;

import rsdk.webgame.App;
import rsdk.webgame.AppRunner;

@RunWith(AppRunner.class)
public class AnalyticsEfunTest {

    /**
     * Shared role fields as a bare JSON fragment without braces. Each test wraps it in braces and
     * appends its own roleLevel, so role 7001 on server 3 appears in every expected line.
     */
    private static final String ROLE = "\"gameUserId\":\"7001\",\"gameUserName\":\"阿强\",\"serverId\":\"3\",\"serverName\":\"三服\"";

    @Test
    public void theLoginEventTracksTheRoleOpensTheAdsWallAndHandsTheRoleToThePlatform() throws Exception {
        App app = App.start();
        app.loginEfun("");
        // Code -1 is the role login. Besides one tracked event, it must open the ads wall after
        // the announcement and fill the platform parameters checked below.
        app.page.logEvent("-1", "{" + ROLE + ",\"roleLevel\":\"12\"}");
        App.waitFor(() -> EfunSDK.getInstance().getTrackedEvents().size() == 1);
        assertEquals("loginRole 10001 7001 阿强 12 3 三服", describe(EfunSDK.getInstance().getTrackedEvents().get(0)));
        assertEquals(List.of("announce", "adsWall"), EfunSDK.getInstance().getOpenedPages());
        HashMap<String, Object> platform = EfunSDK.getInstance().getPlatformParams();
        assertEquals("10001 3 7001 12 sea webgame",
                String.join(" ", (String) platform.get("uid"), (String) platform.get("serverCode"),
                        (String) platform.get("roleId"), (String) platform.get("efunLevel"),
                        (String) platform.get("area"), (String) platform.get("gameCode")));
        assertFalse(((String) platform.get("sign")).isEmpty());
    }

    @Test
    public void createdRoleListedLevelsOnlyAndCustomEventsWithTheRoleOfTheirOtherJson() throws Exception {
        App app = App.start();
        app.loginEfun("");
        List<EfunTrackingEventEntity> events = EfunSDK.getInstance().getTrackedEvents();
        // each event is tracked before the next call (the plugin reads its role fields when it sends)
        app.page.logEvent("-3", "{" + ROLE + ",\"roleLevel\":\"1\"}");
        App.waitFor(() -> events.size() == 1);
        app.page.logEvent("-5", "{" + ROLE + ",\"roleLevel\":\"11\"}");
        // Level 11 must produce no event. After both upgrades only two events exist and the second
        // is the level 20 one, so a tracked level 11 would shift the list and fail the assertions.
        app.page.logEvent("-5", "{" + ROLE + ",\"roleLevel\":\"20\"}");
        App.waitFor(() -> events.size() == 2);
        // The other entry is itself a JSON string, hence the escaped quotes. Its userId 7002
        // becomes the role id, while the user id stays the signed-in 10001.
        app.page.logEvent("-8", "{\"customEventName\":\"openChest\",\"other\":"
                + "\"{\\\"userId\\\":\\\"7002\\\",\\\"roleLevel\\\":\\\"21\\\",\\\"gameUserName\\\":\\\"小美\\\","
                + "\\\"serverId\\\":\\\"4\\\",\\\"serverName\\\":\\\"四服\\\"}\"}");
        App.waitFor(() -> events.size() == 3);
        assertEquals("createdRole 10001 7001 阿强 1 3 三服", describe(events.get(0)));
        assertEquals("upgradeRole_l20 10001 7001 阿强 20 3 三服", describe(events.get(1)));
        assertEquals("openChest 10001 7002 小美 21 4 四服", describe(events.get(2)));
    }

    @Test
    public void aCustomEventWithoutItsOtherEntryIsStillTracked() throws Exception {
        App app = App.start();
        app.loginEfun("");
        HashMap<String, String> params = new HashMap<>();
        params.put("custom_event_name", "openChest");
        // Calls the analytics entry directly with only custom_event_name and no other entry; the
        // event must still be tracked under that name.
        RSDKAnalytics.getInstance().logEvent("efun", "custom", params);
        App.waitFor(() -> EfunSDK.getInstance().getTrackedEvents().size() == 1);
        assertEquals("openChest", EfunSDK.getInstance().getTrackedEvents().get(0).getEventName());
    }

    /**
     * Joins the fields in a fixed order so that one string comparison checks them all; a null
     * field would print as the text null.
     */
    private static String describe(EfunTrackingEventEntity e) {
        return String.join(" ", e.getEventName(), e.getUserId(), e.getRoleId(), e.getRoleName(), e.getRoleLevel(),
                e.getServerId(), e.getServerName());
    }
}
