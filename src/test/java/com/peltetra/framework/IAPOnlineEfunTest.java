/*
 * Exercises the Efun online payment path. RSDKPlatform.pay opens a chooser activity whose intent
 * carries the order as a map. The tests then act as the chooser's Efun row: they set the current
 * plugin to efun and pass that map to RSDKIAP.payForProduct. The answer arrives asynchronously on
 * the PayListener, and EfunSDK records every payment that reaches it, so the tests check both. A
 * payment succeeds only if EfunSDK.payNextPurchase was called beforehand.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.efun.sdk.entrance.EfunSDK;
import com.efun.sdk.entrance.entity.EfunPayEntity;
import com.peltetra.Util.SerializableMap;
import com.peltetra.framework.controller.PayListener;
import com.peltetra.framework.controller.impl.RSDKPlatform;
import com.peltetra.framework.controller.info.ProductInfo;
import com.peltetra.framework.java.RSDKIAP;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Map;

import rsdk.webgame.App;
import rsdk.webgame.AppRunner;
import rsdk.webgame.PayTest;
import standin.RsdkServer;

@RunWith(AppRunner.class)
public class IAPOnlineEfunTest {

    @Test
    public void anUnpaidEfunPurchaseOfAStandInOrderFails() throws Exception {
        App app = App.start();
        app.loginEfun("");
        Thread.sleep(1600);
        // Without payNextPurchase the Efun payment comes back unpaid, yet it is still recorded
        // with the server's order id as its remark.
        assertEquals("fail", payWithEfun(app));
        EfunPayEntity payment = EfunSDK.getInstance().getPayments().get(0);
        assertEquals(RsdkServer.lastOrderId(), payment.getRemark());
        // Price 6 times count 2 from payWithEfun gives 12, shown with two decimals.
        assertEquals("12.00", payment.getPayPrice());
    }

    @Test
    public void withoutLoginEfunSignsInFirstAndAPaidPurchaseSucceeds() throws Exception {
        App app = App.start();
        // Marks the next purchase as paid. No login happens first, so payWithEfun must also answer
        // the sign-in dialog.
        EfunSDK.getInstance().payNextPurchase();
        assertEquals("success", payWithEfun(app));
        assertTrue(EfunWrapper.getInstance().isLogined());
        assertEquals(RsdkServer.lastOrderId(), EfunSDK.getInstance().getPayments().get(0).getRemark());
        // the user the in-pay login gave, as in the order request
        assertEquals(EfunWrapper.getInstance().getUserID(), EfunSDK.getInstance().getPayments().get(0).getUserId());
        assertFalse(EfunWrapper.getInstance().getUserID().isEmpty());
    }

    @Test
    public void aCountThatIsNotANumberFailsThePay() throws Exception {
        App app = App.start();
        app.loginEfun("");
        Thread.sleep(1600);
        // A one-element array lets the anonymous listener set the result, which App.waitFor then
        // polls.
        final String[] result = {null};
        RSDKPlatform.getInstance().pay(PayTest.product("6", "1"), new PayListener() {
            public void onPaySuccess(String msg) { result[0] = "success"; }
            public void onPayFail(String msg) { result[0] = "fail"; }
            public void onPayCancel(String msg) { result[0] = "cancel"; }
        });
        Map<String, String> order = shadowOf(app.activity).getNextStartedActivity()
                .getSerializableExtra("map", SerializableMap.class).getMap();
        // An empty count is not a number, so the pay must fail before any payment reaches EfunSDK,
        // which the empty payments list checks.
        order.put("Product_Count", "");
        RSDKPlatform.getInstance().setCurrentPayPluginId("efun");
        RSDKIAP.getInstance().payForProduct("efun", order);
        App.waitFor(() -> result[0] != null);
        assertEquals("fail", result[0]);
        assertTrue(EfunSDK.getInstance().getPayments().isEmpty());
    }

    /** The game's pay, then the chooser's Efun row (as RSDKIAPActivity's row does); the PayListener's answer. */
    private static String payWithEfun(App app) {
        ProductInfo info = new ProductInfo();
        info.setPrice("6");
        info.setProductCount("2");
        info.setProductId("gold60");
        info.setProductName("60金币");
        info.setCoinNum("60");
        info.setZoneId("3");
        info.setGameUserId("7001");
        info.setRoleUserName("阿强");
        final String[] result = {null};
        RSDKPlatform.getInstance().pay(info, new PayListener() {
            public void onPaySuccess(String msg) { result[0] = "success"; }
            public void onPayFail(String msg) { result[0] = "fail"; }
            public void onPayCancel(String msg) { result[0] = "cancel"; }
        });
        Intent chooser = shadowOf(app.activity).getNextStartedActivity();
        RSDKPlatform.getInstance().setCurrentPayPluginId("efun");
        // Read before payForProduct, because the sign-in dialog appears only when no account was
        // logged in at the moment of paying.
        boolean signIn = !EfunWrapper.getInstance().isLogined();
        RSDKIAP.getInstance().payForProduct("efun", chooser.getSerializableExtra("map", SerializableMap.class).getMap());
        if (signIn) {
            // Picks the Efun account row of the sign-in dialog so the pay can go on.
            App.choose(App.dialog(), "Efun 账号");
        }
        App.waitFor(() -> result[0] != null);
        return result[0];
    }
}
