/*
 * Exercises RSDKPlatform.pay through the pay chooser RSDKIAPActivity and the debug pay channel. It
 * covers the chooser's rows and closing it, failures before init, too soon or with bad fields, the
 * order total under a comma-decimal locale, and delivery checked against StandInServer's order
 * state. The PayListener appends "kind:msg" strings to results, and the tests compare them in
 * order. Most tests wait 1600 ms before paying, because a pay inside the repeat window fails as
 * too frequent.
 */
package rsdk.webgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.peltetra.Util.SerializableMap;
import com.peltetra.framework.controller.PayListener;
import com.peltetra.framework.controller.impl.RSDKPlatform;
import com.peltetra.framework.controller.info.ProductInfo;
import com.peltetra.framework.java.RSDKIAP;
import com.peltetra.ui.RSDKIAPActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.RsdkServer;

@RunWith(AppRunner.class)
public class PayTest {

    /**
     * Synchronized because waitFor reads the list while pay callbacks add to it.
     */
    private final List<String> results = Collections.synchronizedList(new ArrayList<>());

    private final PayListener listener = new PayListener() {
        public void onPaySuccess(String msg) {
            results.add("success:" + msg);
        }

        public void onPayFail(String msg) {
            results.add("fail:" + msg);
        }

        public void onPayCancel(String msg) {
            results.add("cancel:" + msg);
        }
    };

    /**
     * Every product is "gem60" with 60 coins for user 42 in zone 1; only the price and the count
     * vary.
     */
    public static ProductInfo product(String price, String count) {
        ProductInfo info = new ProductInfo();
        info.setPrice(price);
        info.setProductId("gem60");
        info.setProductName("60 宝石");
        info.setCoinNum("60");
        info.setProductCount(count);
        info.setZoneId("1");
        info.setGameUserId("42");
        info.setRoleUserName("hero");
        return info;
    }

    /** The pay chooser the app opened (several pay plugins are configured). */
    static ActivityController<RSDKIAPActivity> chooser(App app) {
        // The chooser is the next activity MainActivity started. It is rebuilt from that intent
        // and set up so the test can touch its views.
        Intent intent = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(RSDKIAPActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RSDKIAPActivity.class, intent).setup();
    }

    static ListView rows(Activity chooser) {
        // The row list is found by the resource name "lv".
        return (ListView) chooser.findViewById(chooser.getResources().getIdentifier("lv", "id", chooser.getPackageName()));
    }

    /** The user taps the debug channel's row; the chooser closes. */
    static void chooseDebugPay(App app) {
        ActivityController<RSDKIAPActivity> chooser = chooser(app);
        // Row 0 is the debug channel, while row 1 is Efun, as the chooser test shows.
        shadowOf(rows(chooser.get())).performItemClick(0);
        assertTrue(chooser.get().isFinishing());
        // Takes the finishing chooser through the rest of its lifecycle.
        chooser.pause().stop().destroy();
    }

    @Test
    public void theChooserListsBothChannelsAndCloseLeavesWithoutPaying() throws Exception {
        App app = App.start();
        Thread.sleep(1600);
        RSDKPlatform.getInstance().pay(product("6", "2"), listener);
        ActivityController<RSDKIAPActivity> chooser = chooser(app);
        String header = App.text(chooser.get().getWindow().getDecorView());
        // The header shows the unit price 6, not the total for the count of 2.
        assertTrue(header, header.contains("商品名称：60 宝石|充值金额：6|"));
        ListView rows = rows(chooser.get());
        assertEquals(2, rows.getCount());
        View efun = rows.getAdapter().getView(1, null, rows);
        assertTrue(App.text(efun), App.text(efun).contains("Efun 支付|Efun 在线支付|"));
        // The Efun row must have its icon drawable loaded.
        assertNotNull(((ImageView) efun.findViewById(chooser.get().getResources()
                .getIdentifier("imageView", "id", chooser.get().getPackageName()))).getDrawable());
        // The first Button in the chooser's window is its close button.
        Button close = App.views(chooser.get().getWindow().getDecorView(), Button.class).get(0);
        close.performClick();
        assertTrue(chooser.get().isFinishing());
        chooser.pause().stop().destroy();
        // A condition that is always true just runs the pending main-thread work once.
        App.waitFor(() -> true);
        assertTrue(results.isEmpty());
        // Closing reports nothing to the listener and opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void payBeforeInitTooSoonOrWithABadProductFails() throws Exception {
        RSDKPlatform.getInstance().pay(product("6", "1"), listener);
        // Before App.start() the failure is reported at once, inside pay().
        assertEquals("fail:please call init first!", results.get(0));
        App app = App.start();
        Thread.sleep(1600);
        // A price of "abc" is rejected with a toast.
        app.page.pay("{\"price\":\"abc\",\"productId\":\"gem60\",\"productName\":\"60 宝石\",\"coinNum\":\"60\","
                + "\"serverId\":\"1\",\"gameUserId\":\"42\",\"gameUserName\":\"hero\"}");
        App.waitFor(() -> "支付失败，参数错误：price格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        // This comes right after the page's pay, so it fails as too frequent and starts no
        // chooser.
        RSDKPlatform.getInstance().pay(product("6", "1"), listener);
        assertEquals("fail:操作太频繁，请稍后再试", results.get(1));
        assertNull(shadowOf(app.activity).getNextStartedActivity());
    }

    @Test
    public void theDebugPayLogsInFirstThenShowsTheOrderTotalAndCancelReportsCancel() throws Exception {
        App app = App.start();
        Thread.sleep(1600);
        Locale locale = Locale.getDefault();
        // Under the German locale, 6 × 3 must still show as "18.00" with a point.
        Locale.setDefault(Locale.GERMANY); // a device whose decimal separator is a comma
        try {
            RSDKPlatform.getInstance().pay(product("6", "3"), listener);
            chooseDebugPay(app);
            // With no one logged in, the debug pay asks for a login first, and the order
            // confirmation follows.
            AlertDialog login = App.dialog();
            App.views(login, android.widget.EditText.class).get(0).setText("gina");
            App.click(login, AlertDialog.BUTTON_POSITIVE);
            AlertDialog confirm = App.dialog();
            String text = App.text(confirm);
            assertTrue(text, text.contains("商品名称：60 宝石|商品Id：gem60|商品价格：18.00|"));
            // The positive button on the confirmation is expected to report "pay cancel".
            App.click(confirm, AlertDialog.BUTTON_POSITIVE);
        } finally {
            // The default locale is restored even if an assertion fails.
            Locale.setDefault(locale);
        }
        App.waitFor(() -> !results.isEmpty());
        assertEquals("cancel:pay cancel", results.get(0));
    }

    @Test
    public void aDebugPayWhoseCountIsNotANumberFails() throws Exception {
        App app = App.start();
        app.loginDebug("ivy", "");
        Thread.sleep(1600);
        RSDKPlatform.getInstance().pay(product("6", "1"), listener);
        // Reads the order map from the chooser intent's "map" extra, so payForProduct can be
        // called directly with a blanked count.
        Map<String, String> order = shadowOf(app.activity).getNextStartedActivity()
                .getSerializableExtra("map", SerializableMap.class).getMap();
        order.put("Product_Count", "");
        // The current plugin is set to "debug" before the direct call.
        RSDKPlatform.getInstance().setCurrentPayPluginId("debug");
        RSDKIAP.getInstance().payForProduct("debug", order);
        App.waitFor(() -> !results.isEmpty());
        assertEquals("fail:pay fail", results.get(0));
    }

    @Test
    public void anUnpaidOrderShowsTheServersReasonsAndFailsAPaidOneSucceeds() throws Exception {
        App app = App.start();
        app.loginDebug("hank", "");
        Thread.sleep(1600);
        RSDKPlatform.getInstance().pay(product("6", "1"), listener);
        chooseDebugPay(app);
        // The negative button submits the order. StandInServer has not marked it paid, so a "发货失败"
        // dialog lists the reasons.
        App.click(App.dialog(), AlertDialog.BUTTON_NEGATIVE);
        AlertDialog failure = App.dialog();
        assertEquals("发货失败", shadowOf(failure).getTitle().toString());
        String reasons = shadowOf(failure).getMessage().toString();
        // The reasons name an order id starting with "R" and end with " 未支付\n".
        assertTrue(reasons, reasons.startsWith("请检查以下导致发货失败的情况：\n订单 R"));
        assertTrue(reasons, reasons.endsWith(" 未支付\n"));
        // Dismissing the failure reports "pay fail".
        App.click(failure, AlertDialog.BUTTON_POSITIVE);
        App.waitFor(() -> results.size() == 1);
        assertEquals("fail:pay fail", results.get(0));

        Thread.sleep(1600);
        RSDKPlatform.getInstance().pay(product("6", "1"), listener);
        chooseDebugPay(app);
        AlertDialog confirm = App.dialog();
        // The last order is marked paid on StandInServer before confirming, so delivery succeeds.
        RsdkServer.markPaid(RsdkServer.lastOrderId());
        App.click(confirm, AlertDialog.BUTTON_NEGATIVE);
        App.waitFor(() -> results.size() == 2);
        assertEquals("success:pay success", results.get(1));
    }
}
