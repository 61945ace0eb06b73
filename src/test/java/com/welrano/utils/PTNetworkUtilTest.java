/*
 * Checks PTNetworkUtil's GET and POST against StandInServer. Every answer goes to one HttpCallBack
 * that records it as ok: or fail: followed by the text. Requests finish asynchronously, so the
 * tests wait on the number of results. The list is synchronized because both the callbacks and the
 * test thread touch it.
 */
package com.welrano.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welrano.utils.network.HttpCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rsdk.webgame.App;
import rsdk.webgame.AppRunner;
import standin.RsdkServer;
import standin.StandInServer;

@RunWith(AppRunner.class)
public class PTNetworkUtilTest {

    private final List<String> results = Collections.synchronizedList(new ArrayList<>());

    private final HttpCallBack<String> callBack = new HttpCallBack<String>() {
        @Override
        public void onSuccess(String result) {
            results.add("ok:" + result);
        }

        @Override
        public void onFailure(String error) {
            results.add("fail:" + error);
        }
    };

    @Test
    public void getAndPostReachTheUrlAndCallBack() throws Exception {
        StandInServer.start();
        PTNetworkUtil.init(Robolectric.setupActivity(Activity.class));
        // Fetches a static page; success shows as a body starting with the HTML doctype.
        PTNetworkUtil.URL(StandInServer.BASE + "/game/test.html").GET(new HashMap<>(), callBack);
        App.waitFor(() -> results.size() == 1);
        assertTrue(results.get(0), results.get(0).startsWith("ok:<!DOCTYPE html>"));
        Map<String, String> form = Collections.singletonMap("action", "ptnetwork-post");
        PTNetworkUtil.URL(StandInServer.BASE + "/rsdk/debuglog").POST(form, callBack);
        App.waitFor(() -> results.size() == 2);
        assertEquals("ok:{\"status\":\"ok\"}", results.get(1));
        // The server's debug log proves the form field arrived as sent.
        assertTrue(RsdkServer.debugLog().stream().anyMatch(entry -> "ptnetwork-post".equals(entry.get("action"))));
        PTNetworkUtil.URL(StandInServer.BASE + "/missing").GET(new HashMap<>(), callBack);
        App.waitFor(() -> results.size() == 3);
        // A missing page yields no body and is reported as a failure with this message.
        assertEquals("fail:response is Empty", results.get(2));
    }

    @Test
    public void anApplicationContextGetsItsSuccessToo() throws Exception {
        StandInServer.start();
        // With an application context instead of an Activity, the success must still be delivered.
        PTNetworkUtil.init(RuntimeEnvironment.getApplication());
        PTNetworkUtil.URL(StandInServer.BASE + "/game/test.html").GET(new HashMap<>(), callBack);
        App.waitFor(() -> results.size() == 1);
        assertTrue(results.get(0), results.get(0).startsWith("ok:<!DOCTYPE html>"));
    }

    @Test
    public void withoutInitOrWithoutAnUrlTheRequestFails() {
        PTNetworkUtil.URL("http://127.0.0.1/").GET(new HashMap<>(), callBack);
        // Checked without waiting: both setup errors are reported at once on the calling thread.
        assertEquals("fail:Please initialize first PTNetworkUtil", results.get(0));
        PTNetworkUtil.init(Robolectric.setupActivity(Activity.class));
        PTNetworkUtil.URL(null).POST(new HashMap<>(), callBack);
        assertEquals("fail:Please enter the request address", results.get(1));
    }
}
