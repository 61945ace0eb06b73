/*
 * Runs invite, getMyInfo and getFriendsInfo against the social plugin of the channel the test
 * logged in with, once for the debug channel and once for efun. One Listener object implements all
 * three listener interfaces and writes every answer, prefixed by its kind, into the shared results
 * list. inviteMeAndFriends waits after each call, so positions 0, 1 and 2 of the list hold the
 * invite, my-info and friends answers in that order.
 */
package rsdk.webgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peltetra.framework.controller.GetFriendsInfoListener;
import com.peltetra.framework.controller.GetMyInfoListener;
import com.peltetra.framework.controller.InviteListener;
import com.peltetra.framework.controller.impl.RSDKPlatform;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A game's invite, getMyInfo and getFriendsInfo, with the social plugin of the login channel. */
@RunWith(AppRunner.class)
public class SocialTest {

    /**
     * Holds every answer as prefix:message. JUnit makes a new instance for each test, so the list
     * starts empty every time.
     */
    private final List<String> results = Collections.synchronizedList(new ArrayList<>());

    private final Listener listener = new Listener();

    /**
     * Success and failure use different prefixes (me: against meFail:), so the assertions can
     * strip a success prefix of known length with substring.
     */
    private class Listener implements InviteListener, GetMyInfoListener, GetFriendsInfoListener {
        public void onInviteSuccess(String msg) {
            results.add("invite:" + msg);
        }

        public void onInviteFail(String msg) {
            results.add("inviteFail:" + msg);
        }

        public void onGetMyInfoSuccess(String msg) {
            results.add("me:" + msg);
        }

        public void onGetMyInfoFail(String msg) {
            results.add("meFail:" + msg);
        }

        public void onGetFriendsInfoSuccess(String msg) {
            results.add("friends:" + msg);
        }

        public void onGetFriendsInfoFail(String msg) {
            results.add("friendsFail:" + msg);
        }
    }

    /** Calls invite, getMyInfo, getFriendsInfo in turn, each after the previous one answered. */
    private void inviteMeAndFriends() {
        RSDKPlatform platform = RSDKPlatform.getInstance();
        platform.invite("一起来玩", listener);
        // Waiting for each count before making the next call keeps the answers in call order even
        // if a later call would answer sooner.
        App.waitFor(() -> results.size() == 1);
        platform.getMyInfo(listener);
        App.waitFor(() -> results.size() == 2);
        platform.getFriendsInfo(listener);
        App.waitFor(() -> results.size() == 3);
    }

    @Test
    public void withTheDebugChannelTheyReachTheDebugSocialPlugin() throws Exception {
        App app = App.start();
        app.loginDebug("ivan", "");
        inviteMeAndFriends();
        // The invite answer is the same on both channels: code 0 with result "0" and an empty uid
        // list.
        assertEquals("invite:{\"code\":0,\"data\":{\"result\":\"0\",\"uid\":[]}}", results.get(0));
        // substring(3) strips "me:" and leaves the JSON object; substring(8) below strips
        // "friends:" and leaves the array.
        assertEquals("Test User", new JSONObject(results.get(1).substring(3)).getString("name"));
        assertEquals(4, new JSONArray(results.get(2).substring(8)).length());
    }

    /**
     * The efun channel's Facebook plugin: the game request, then my info and the friends from the
     * Graph stand-in (two pages; the GIF picture gives the default icon).
     */
    @Test
    public void withTheEfunChannelTheyGoThroughFacebook() throws Exception {
        App.start().loginEfun("");
        inviteMeAndFriends();
        assertEquals("invite:{\"code\":0,\"data\":{\"result\":\"0\",\"uid\":[]}}", results.get(0));
        // The picture URL has escaped slashes because the entry is the JSON text exactly as
        // produced, not a parsed value.
        assertEquals("me:{\"name\":\"林小梅\",\"id\":\"100001\","
                + "\"picture\":\"http:\\/\\/127.0.0.1:18765\\/facebook\\/picture\\/100001.jpg\"}", results.get(1));
        JSONArray friends = new JSONArray(results.get(2).substring(8));
        assertEquals(3, friends.length());
        assertEquals("王大力", friends.getJSONObject(0).getString("name"));
        assertEquals("100003", friends.getJSONObject(1).getString("id"));
        // The second friend's picture is the literal icon, while the third keeps its URL on the
        // local server.
        assertEquals("icon", friends.getJSONObject(1).getString("picture"));
        assertTrue(friends.getJSONObject(2).getString("picture").startsWith("http://127.0.0.1:18765/"));
    }
}
