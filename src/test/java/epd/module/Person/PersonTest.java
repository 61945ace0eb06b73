/*
 * Drives the personal centre through real taps on a started app, against the local EpdServer and
 * PersonServer, whose stored state each test reads back to check what reached the server. Each
 * test calls open() first, which starts the app once and opens the centre into screen; close() and
 * a second open() reuse the same login. The helpers tap only visible, enabled views and then drain
 * the main looper, and the tests poll with App.waitFor for work that finishes off the main thread.
 * Several tests swap the platform URL in PlatformContext and must put the returned old value back
 * before going on.
 */
package epd.module.Person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.method.HideReturnsTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import epd.config.PlatformContext;
import epd.module.FragmentContainerActivity;
import epd.module.Person.bean.CountryBean;
import epd.module.Person.security.account.view.PersonSafeAccountFr;
import epd.module.Person.security.phone.view.PersonSafePhoneFr;
import epd.utils.EEETakePhotoActivity;
import epd.widget.CountryListView;
import rsdk.webgame.App;
import rsdk.webgame.AppRunner;
import rsdk.webgame.R;
import standin.EpdServer;
import standin.PersonServer;
import standin.StandInServer;

/** The personal centre from the running app: the float button's 我的 item, as a new user goes. */
@RunWith(AppRunner.class)
public class PersonTest {

    /**
     * Set by the first open() and kept for the whole test, so the centre can be closed and
     * reopened inside the same session.
     */
    private App app;
    /**
     * The float button view the menu is opened from; close() takes it again because resuming the
     * game activity can put up a new one.
     */
    private View window;
    /**
     * The centre activity opened last; every view, text and fragment lookup goes through it, so it
     * is stale after close() until open() runs again.
     */
    private FragmentContainerActivity screen;

    /**
     * Both servers are reset after each test so codes, members, bound addresses and logged events
     * from one test never satisfy a wait in the next.
     */
    @After
    public void tearDown() {
        EpdServer.reset();
        PersonServer.reset();
    }

    /** open(kind) with the Efun account. */
    private void open() throws Exception {
        open("Efun 账号");
    }

    /** The app started, the efun login with the sign-in kind, the float button's 我的 item tapped; the member shown. */
    private void open(String kind) throws Exception {
        // Only the first call starts the app and signs in; later calls reuse the existing window,
        // so the kind passed to a later call is ignored.
        if (app == null) {
            app = App.start();
            window = app.openPlatform(kind);
        }
        screen = App.openMenuItem(app.activity, window, "我的", FragmentContainerActivity.class).get();
        // The nickname is empty until the member arrives, so its first non-empty text marks the
        // screen as filled.
        App.waitFor(() -> text(R.id.tv_person_contain_nickname).length() > 0);
    }

    /** The screen closed, the game comes back with its float button. */
    private void close() {
        screen.finish();
        // Pausing and resuming the game activity is what brings its float button back after the
        // centre finishes.
        app.controller.pause().resume();
        App.waitFor(() -> App.floatWindow(app.activity) != null);
        window = App.floatWindow(app.activity);
    }

    private <T extends View> T view(int id) {
        return screen.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A user's tap: only on a shown, enabled view. */
    private static void tap(View view) {
        // Asserting shown and enabled makes the test fail where a user could not tap, instead of
        // clicking a hidden or disabled view through code.
        assertTrue(view.isShown() && view.isEnabled());
        view.performClick();
        // Draining the main looper runs the work the click posted, so toasts and view changes are
        // visible to the very next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int id) {
        tap(view(id));
    }

    private void type(int id, String text) {
        // Unlike tap, nothing is drained afterwards; text-change listeners run inside setText
        // itself, so their effects are already visible.
        assertTrue(view(id).isShown() && view(id).isEnabled());
        ((EditText) view(id)).setText(text);
    }

    /** Taps the grid's module, or the tab of the tab strip, with the name; returns all the names. */
    private String module(String name) {
        // Cell texts come back from App.text with a trailing "|", as the asserted "账号安全|消息|记录|"
        // shows, so a cell matches only when its whole text is the name plus "|"; module("")
        // matches no cell and just returns the names.
        GridView grid = view(R.id.gv_person);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (App.text(grid.getChildAt(i)).equals(name + "|")) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        return App.text(grid);
    }

    private String tab(int strip, String name) {
        // The strip's first child holds the tab views; each is matched like a grid cell and tapped
        // through tap, so a hidden tab fails the test.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) view(strip)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (App.text(tabs.getChildAt(i)).equals(name + "|")) {
                tap(tabs.getChildAt(i));
            }
        }
        return App.text(tabs);
    }

    /** The country picker the field opens: the hot country whose row starts with the name is chosen, else the listed one. */
    private void chooseCountry(int field, String name) {
        tap(field);
        // The picker is the view of whatever fragment the field put into the full-screen
        // container.
        CountryListView picker = (CountryListView) screen.getSupportFragmentManager().findFragmentById(R.id.epd_full_screen).getView();
        // Hot-country rows are the keys of the picker's view map; a row matches when its text
        // starts with the name plus "|", since more text can follow it.
        View hot = picker.getViewCodeMap().keySet().stream().filter(row -> App.text(row).startsWith(name + "|")).findFirst().orElse(null);
        if (hot != null) {
            hot.performClick();
        } else {
            ListView list = picker.getLv();
            // Scanning starts after the header views, whose positions hold no CountryBean, and
            // stops at the first exact name match.
            for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
                if (name.equals(((CountryBean) list.getItemAtPosition(i)).getCountryName())) {
                    shadowOf(list).performItemClick(i);
                    break;
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing a country must close the picker; if no row or item matched, the picker is still
        // there and this assertion fails.
        assertNull(screen.getSupportFragmentManager().findFragmentById(R.id.epd_full_screen));
    }

    /** The account-security tab strip's page of the class. */
    private <T extends Fragment> T page(Class<T> type) {
        // The account-security screen sits in the contain_commu container, and its tab pages are
        // that fragment's child fragments.
        Fragment safe = screen.getSupportFragmentManager().findFragmentById(R.id.contain_commu);
        // get() throws when no page of the class exists yet, so call this only after its tab was
        // opened.
        return safe.getChildFragmentManager().getFragments().stream().filter(type::isInstance).map(type::cast).findFirst().get();
    }

    /** Whether the page's own loading view is gone. */
    private boolean loaded(Class<? extends Fragment> type) {
        // The page's own loading view is looked up because the centre screen has an rl_loading
        // too, and a screen-wide lookup could find that one instead.
        return page(type).getView().findViewById(R.id.rl_loading).getVisibility() == View.GONE;
    }

    /** The platform server's base URL set to a page, as a server that answers HTML in place of JSON; gives the old one. */
    private static String answerWithAPage() {
        // Map.put hands back the URL it replaced; the caller must put it back once the page has
        // finished loading, or every later request still gets HTML.
        return PlatformContext.getInstance().getPlatUrlMaps().put("efunPlatformPreferredUrl", StandInServer.BASE + "/epd/web/mail.html?");
    }

    /** The take-photo button tapped and the camera's picture cropped back to the centre. */
    private void takePhoto() {
        // The tap starts the take-photo activity for a result; that activity is then built with
        // the very intent the screen sent.
        tap(R.id.iv_person_contain_take_photo);
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        EEETakePhotoActivity photo = Robolectric.buildActivity(EEETakePhotoActivity.class, started.intent).setup().get();
        // The take-photo activity in turn asks the camera for a picture, which the test answers
        // itself.
        ShadowActivity.IntentForResult camera = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A 640 by 480 picture in one solid colour is handed back as the "data" extra, the way a
        // camera capture without an output file returns its bitmap.
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF2080C0);
        shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        // Whatever result code and intent the take-photo activity set is relayed to the screen as
        // though it had finished, which starts the preview and upload there.
        shadowOf(screen).receiveResult(started.intent, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
    }

    private static String event(String name, String field) {
        // Events are searched in their logged order and the first with the name wins.
        for (Map<String, String> e : EpdServer.events()) {
            if (name.equals(e.get("eventName"))) {
                // A missing field gives the whole event as text, so a failed assertion shows what
                // was logged; null means no such event yet, which the waits poll for.
                return e.get(field) == null ? String.valueOf(e) : e.get(field);
            }
        }
        return null;
    }

    @Test
    public void theCentreShowsTheMemberAndTheModulesOfTheConfigAndNoGridWhenTheMemberFails() throws Exception {
        open();
        // All fields are joined into one assertion so a mismatch shows them together; the icon
        // text is the nickname's first character while the member has no picture.
        assertEquals("小|xiaoming01|小明|120|等级3|10001|3.2.0.2", text(R.id.tv_person_contain_icon) + "|"
                + text(R.id.tv_person_contain_account) + "|" + text(R.id.tv_person_contain_nickname) + "|"
                + text(R.id.tv_person_contain_reword) + "|" + text(R.id.tv_person_contain_level) + "|"
                + text(R.id.tv_person_contain_uid) + "|" + text(R.id.tv_version_name));
        assertEquals(View.GONE, view(R.id.iv_person_contain_icon).getVisibility());
        assertEquals(View.GONE, view(R.id.rl_loading).getVisibility());
        // The progress bar keeps its label in a private field named text, read by reflection.
        assertEquals("40/140", ReflectionHelpers.getField(view(R.id.spb), "text"));
        assertEquals("账号安全|消息|记录|", module(""));

        // Closing first keeps the same login, so only the platform URL differs in the second
        // opening.
        close();
        // Pointing the platform URL at /epd/down/ makes the member request fail, as the empty
        // screen below shows; the old URL is kept in platform.
        String platform = PlatformContext.getInstance().getPlatUrlMaps().put("efunPlatformPreferredUrl", StandInServer.BASE + "/epd/down/");
        screen = App.openMenuItem(app.activity, window, "我的", FragmentContainerActivity.class).get();
        // With the member failing the nickname stays empty, so the end of loading is the only
        // thing to wait for.
        App.waitFor(() -> view(R.id.rl_loading).getVisibility() == View.GONE);
        // No adapter is set at all, so the grid shows no modules rather than an empty list.
        assertNull(((GridView) view(R.id.gv_person)).getAdapter());
        assertEquals("", text(R.id.tv_person_contain_nickname));

        // The server is back: a new photo is still uploaded and shown, with no member on the screen.
        PlatformContext.getInstance().getPlatUrlMaps().put("efunPlatformPreferredUrl", platform);
        takePhoto();
        // Both are awaited so the screen has finished handling the upload before the icon view is
        // checked.
        App.waitFor(() -> PersonServer.memberField("10001", "icon").startsWith(StandInServer.BASE + "/epd/img/pfen/")
                && view(R.id.rl_loading).getVisibility() == View.GONE);
        assertTrue(view(R.id.iv_person_contain_icon).isShown());
    }

    @Test
    public void aTakenPhotoIsPreviewedUploadedAndShownFromTheMemberNextTime() throws Exception {
        open();
        takePhoto();

        ImageView icon = view(R.id.iv_person_contain_icon);
        // The picture is shown straight away, before any upload answer arrives.
        assertTrue(icon.isShown() && icon.getDrawable() != null);
        App.waitFor(() -> PlatformContext.getInstance().getMember().getIcon() != null
                && view(R.id.rl_loading).getVisibility() == View.GONE);
        // Kept to check that the reopened centre reads the same URL from the reloaded member.
        String url = PlatformContext.getInstance().getMember().getIcon();
        assertTrue(url, url.startsWith(StandInServer.BASE + "/epd/img/pfen/"));

        close();
        open();
        assertEquals(url, PlatformContext.getInstance().getMember().getIcon());
        assertTrue(view(R.id.iv_person_contain_icon).isShown());
        // The letter placeholder is hidden once the member has an icon.
        assertFalse(view(R.id.rl_person_contain_icon).isShown());
    }

    @Test
    public void thePhoneIsVerifiedWithTheCodeSentToTheAreasNumberAndItsGiftClaimed() throws Exception {
        open();
        module("账号安全");
        // Tab names come back in order; this sign-in kind gets email verification, unlike the
        // third-party login in the upgrade test.
        assertEquals("手机验证|邮箱验证|个人资料|", tab(R.id.stl_person_safe, "手机验证"));
        App.waitFor(() -> text(R.id.tv_person_safe_phone_reword).equals("手机验证礼包：金币x100"));
        // The gift button stays hidden until the phone is verified.
        assertFalse(view(R.id.btn_person_safe_phone_gift).isShown());

        // Checks run in a fixed order, area then number then format, so each tap reports only the
        // first problem.
        tap(R.id.btn_person_safe_phone_send_validate_code);
        assertEquals("请选择国家/地区", toast());
        chooseCountry(R.id.pdet_person_safe_phone_area, "Taiwan");
        assertEquals("Taiwan +886", text(R.id.pdet_person_safe_phone_area));
        tap(R.id.btn_person_safe_phone_send_validate_code);
        assertEquals("请输入手机号码", toast());
        type(R.id.et_person_safe_phone_number, "812345678");
        tap(R.id.btn_person_safe_phone_send_validate_code);
        // With Taiwan chosen, "812345678" fails the format check while "912345678" below passes.
        assertEquals("手机号码格式不正确", toast());

        // Surrounding spaces are stripped: the number shown and the code key come out as
        // "886-912345678", the area code, a dash and the bare number.
        type(R.id.et_person_safe_phone_number, " 912345678 ");
        tap(R.id.btn_person_safe_phone_send_validate_code);
        // Once sent, the button counts down from 60 and cannot be clicked meanwhile.
        App.waitFor(() -> "验证码已发送".equals(toast()) && text(R.id.btn_person_safe_phone_send_validate_code).equals("重新发送(60)"));
        assertFalse(view(R.id.btn_person_safe_phone_send_validate_code).isClickable());
        assertEquals("验证码已发送至：886-912345678", text(R.id.tv_person_safe_phone_validate));

        tap(R.id.btn_person_safe_phone_validate);
        assertEquals("请输入验证码", toast());
        type(R.id.et_person_safe_phone_validate, "wrong");
        tap(R.id.btn_person_safe_phone_validate);
        App.waitFor(() -> "验证码错误".equals(toast()));
        // A wrong code leaves the number form in place.
        assertTrue(view(R.id.et_person_safe_phone_number).isShown());
        // An HTML answer must not count as verified: loading ends, the form stays, and the saved
        // URL is put back before the real code is sent.
        String platform = answerWithAPage();
        tap(R.id.btn_person_safe_phone_validate);
        App.waitFor(() -> loaded(PersonSafePhoneFr.class));
        PlatformContext.getInstance().getPlatUrlMaps().put("efunPlatformPreferredUrl", platform);
        assertTrue(view(R.id.et_person_safe_phone_number).isShown());

        // lastCode gives the code the server sent to that area-and-number key.
        type(R.id.et_person_safe_phone_validate, PersonServer.lastCode("886-912345678"));
        tap(R.id.btn_person_safe_phone_validate);
        // Waiting for both makes sure the event was logged before it is read.
        App.waitFor(() -> view(R.id.btn_person_safe_phone_gift).isShown() && event("confirmMobileSuc", "account") != null);
        assertEquals("已验证手机号码：886-912345678", text(R.id.tv_person_safe_phone_number));
        assertFalse(view(R.id.rl_person_safe_phone_handle).isShown());
        assertEquals("886-912345678", event("confirmMobileSuc", "account"));
        // Verification is also written into the member held by PlatformContext.
        assertTrue(PlatformContext.getInstance().getMember().memberIsAuthPhone());

        tap(R.id.btn_person_safe_phone_gift);
        App.waitFor(() -> "领取成功：手机验证礼包：金币x100".equals(toast()));
        assertEquals("已领取手机验证礼包", text(R.id.tv_person_safe_phone_reword));
        assertFalse(view(R.id.btn_person_safe_phone_gift).isShown());
        // The server records the claim on the member, not only the screen.
        assertEquals("true", PersonServer.memberField("10001", "isGetBindPhoneGift"));

        // Leaving while the resend countdown runs ends its timer.
        Timer countdown = ReflectionHelpers.getField(page(PersonSafePhoneFr.class), "timer");
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Scheduling on a cancelled java.util.Timer throws IllegalStateException; the empty task
        // is never meant to run.
        assertThrows(IllegalStateException.class, () -> countdown.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 1000));
    }

    @Test
    public void anEmailIsBoundWithItsCodeAndChangedThroughTheOldOne() throws Exception {
        open();
        module("账号安全");
        tab(R.id.stl_person_safe, "邮箱验证");
        // A missing address is reported before a malformed one, and "ming@example", with no dotted
        // domain, counts as malformed.
        tap(R.id.btn_person_safe_mail_send_code);
        assertEquals("请输入邮箱", toast());
        type(R.id.et_person_safe_mail_address, "ming@example");
        tap(R.id.btn_person_safe_mail_send_code);
        assertEquals("邮箱格式不正确", toast());
        type(R.id.et_person_safe_mail_address, "ming@example.com");
        tap(R.id.btn_person_safe_mail_send_code);
        App.waitFor(() -> "验证码已发送至邮箱".equals(toast()));
        assertEquals("验证码已发送至：ming@example.com", text(R.id.tv_person_safe_mail_notify));
        tap(R.id.btn_person_safe_mail_bind);
        assertEquals("请输入验证码", toast());
        type(R.id.et_person_safe_mail_vcode, PersonServer.lastCode("ming@example.com"));
        tap(R.id.btn_person_safe_mail_bind);
        App.waitFor(() -> view(R.id.ll_person_safe_mail_done).isShown() && event("confirmEmailSuc", "account") != null);
        assertEquals("ming@example.com", text(R.id.tv_person_safe_mail_bound));
        assertEquals("ming@example.com", event("confirmEmailSuc", "account"));
        // The member's email is updated apart from the screen, so it is polled for rather than
        // asserted at once.
        App.waitFor(() -> "ming@example.com".equals(PlatformContext.getInstance().getMember().getEmail()));

        // Changing needs the old address first: the tap sends a fresh code to it, shown in the
        // old-address notice, and lastCode then returns that newer code.
        tap(R.id.btn_person_safe_mail_change);
        App.waitFor(() -> view(R.id.ll_person_safe_mail_rebind).isShown());
        assertEquals("ming@example.com|验证码已发送至：ming@example.com", text(R.id.tv_person_safe_mail_old) + "|"
                + text(R.id.tv_person_safe_mail_old_notify));
        type(R.id.et_person_safe_mail_old_vcode, PersonServer.lastCode("ming@example.com"));
        tap(R.id.btn_person_safe_mail_old_validate);
        // After the old code passes, the bind form reappears for the new address, reusing the
        // first step's field ids.
        App.waitFor(() -> view(R.id.ll_person_safe_mail_bind).isShown());
        type(R.id.et_person_safe_mail_address, "ming2@example.com");
        tap(R.id.btn_person_safe_mail_send_code);
        App.waitFor(() -> PersonServer.lastCode("ming2@example.com") != null);
        type(R.id.et_person_safe_mail_vcode, PersonServer.lastCode("ming2@example.com"));
        tap(R.id.btn_person_safe_mail_bind);
        App.waitFor(() -> view(R.id.ll_person_safe_mail_done).isShown());
        assertEquals("ming2@example.com", text(R.id.tv_person_safe_mail_bound));
        assertEquals("ming2@example.com", PersonServer.memberField("10001", "email"));
    }

    @Test
    public void theInfoIsEditedFieldByFieldSavedShownAndItsRewardClaimed() throws Exception {
        open();
        module("账号安全");
        tab(R.id.stl_person_safe, "个人资料");
        App.waitFor(() -> text(R.id.tv_person_safe_info_gift).equals("资料礼包：经验卡x1"));
        assertEquals("小明", text(R.id.et_person_safe_info_nickname));
        // Fields stay read-only until the button turns the page into edit mode, its label becoming
        // 保存.
        assertFalse(view(R.id.pdet_person_safe_info_area).isEnabled());
        tap(R.id.btn_person_safe_mail_validate);
        assertEquals("保存", text(R.id.btn_person_safe_mail_validate));

        // Saving checks fields in a fixed order, birthday, area, job, then game types, and reports
        // the first empty one.
        tap(R.id.btn_person_safe_mail_validate);
        assertEquals("请选择生日", toast());
        tap(R.id.ll_person_safe_info_birth);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 2 shows as 3 in the saved "2000-3-5".
        date.updateDate(2000, 2, 5);
        App.click(date, AlertDialog.BUTTON_POSITIVE);
        tap(R.id.btn_person_safe_mail_validate);
        assertEquals("请选择国家/地区", toast());
        chooseCountry(R.id.pdet_person_safe_info_area, "Canada");
        tap(R.id.btn_person_safe_mail_validate);
        assertEquals("请选择职业", toast());
        tap(R.id.pdet_person_safe_info_job);
        // The job dialog's rows are plain text views; the one with the job's text is clicked.
        App.views(ShadowDialog.getLatestDialog(), TextView.class).stream()
                .filter(row -> row.getText().toString().equals("上班族")).findFirst().get().performClick();
        tap(R.id.btn_person_safe_mail_validate);
        assertEquals("请选择喜欢的游戏类型", toast());
        tap(R.id.pdet_person_safe_info_game_type);
        AlertDialog games = (AlertDialog) ShadowDialog.getLatestDialog();
        // Four picks exceed the allowed one to three, so confirming is refused and the dialog must
        // be opened again.
        for (int i = 0; i < 4; i++) {
            shadowOf(games.getListView()).performItemClick(i);
        }
        App.click(games, AlertDialog.BUTTON_POSITIVE);
        assertEquals("请选择1-3个喜欢的游戏类型", toast());
        tap(R.id.pdet_person_safe_info_game_type);
        games = (AlertDialog) ShadowDialog.getLatestDialog();
        // Positions 1 and 2 become "策略,动作" on screen and "2,3" in the logged favorite field, one
        // more than each list position.
        shadowOf(games.getListView()).performItemClick(1);
        shadowOf(games.getListView()).performItemClick(2);
        App.click(games, AlertDialog.BUTTON_POSITIVE);
        tap(R.id.rb_person_safe_info_female);
        type(R.id.et_person_safe_info_nickname, "明仔");
        type(R.id.et_person_safe_info_address, "台北市");

        // Saving switches back to view mode at once, before the server answers, which is why the
        // label and disabled field are checked ahead of the wait.
        tap(R.id.btn_person_safe_mail_validate);
        assertEquals("编辑", text(R.id.btn_person_safe_mail_validate));
        assertFalse(view(R.id.et_person_safe_info_address).isEnabled());
        App.waitFor(() -> "保存成功".equals(toast()) && view(R.id.btn_person_safe_info_gift).isShown()
                && event("filloutPersonData", "area") != null);
        assertEquals("2000-3-5|Canada|上班族|策略,动作|明仔|台北市", text(R.id.pdet_person_safe_info_birth_year) + "-"
                + text(R.id.pdet_person_safe_info_birth_month) + "-" + text(R.id.pdet_person_safe_info_birth_day) + "|"
                + text(R.id.pdet_person_safe_info_area) + "|" + text(R.id.pdet_person_safe_info_job) + "|"
                + text(R.id.pdet_person_safe_info_game_type) + "|" + text(R.id.et_person_safe_info_nickname) + "|"
                + text(R.id.et_person_safe_info_address));
        assertTrue(((RadioButton) view(R.id.rb_person_safe_info_female)).isChecked());
        // The logged event uses codes, not screen texts: "0" for the female choice, "ca" for
        // Canada, "2" for the job and "2,3" for the game types.
        assertEquals("0|ca|2|2,3", event("filloutPersonData", "sex") + "|" + event("filloutPersonData", "area") + "|"
                + event("filloutPersonData", "job") + "|" + event("filloutPersonData", "favorite"));
        // The edited nickname is saved as the member's username on the server.
        assertEquals("明仔", PersonServer.memberField("10001", "username"));

        tap(R.id.btn_person_safe_info_gift);
        App.waitFor(() -> "领取成功：资料礼包：经验卡x1".equals(toast()));
        assertEquals("已领取资料奖励", text(R.id.tv_person_safe_info_gift));
        assertFalse(view(R.id.btn_person_safe_info_gift).isShown());
    }

    @Test
    public void aThirdPartyLoginUpgradesToAnEfunNameAfterTheLiveMarksAndTheFourChecks() throws Exception {
        // A third-party login shows its kind where the account name would be.
        open("Facebook");
        assertEquals("Facebook", text(R.id.tv_person_contain_account));
        module("账号安全");
        // The tab is opened while the server answers HTML, so the page must still finish loading;
        // the URL is restored before any step that needs the server.
        String platform = answerWithAPage();
        // For this login the tabs offer an upgrade in place of email verification.
        assertEquals("手机验证|个人资料|账号升级|", tab(R.id.stl_person_safe, "账号升级"));
        App.waitFor(() -> loaded(PersonSafeAccountFr.class));
        PlatformContext.getInstance().getPlatUrlMaps().put("efunPlatformPreferredUrl", platform);
        ImageView nameMark = view(R.id.iv_person_safe_account_efun_name);
        ImageView pwdMark = view(R.id.iv_person_safe_account_efun_pwd);
        // Marks update as text is typed: a name starting with a digit gets the "no" image,
        // "afei2026" the "yes" image.
        type(R.id.et_person_safe_account_efun_name, "1afei");
        assertEquals(R.drawable.epd_person_bind_account_no, shadowOf(nameMark.getDrawable()).getCreatedFromResId());
        type(R.id.et_person_safe_account_efun_name, "afei2026");
        assertEquals(R.drawable.epd_person_bind_account_yes, shadowOf(nameMark.getDrawable()).getCreatedFromResId());
        // A password with a space gets "no", and an empty one hides the mark altogether.
        type(R.id.et_person_safe_account_efun_pwd, "a b");
        assertEquals(R.drawable.epd_person_bind_account_no, shadowOf(pwdMark.getDrawable()).getCreatedFromResId());
        type(R.id.et_person_safe_account_efun_pwd, "");
        assertFalse(pwdMark.isShown());
        // The eye selects itself and switches the password to plain text.
        tap(R.id.iv_person_safe_account_efun_eye);
        assertTrue(view(R.id.iv_person_safe_account_efun_eye).isSelected());
        assertTrue(((EditText) view(R.id.et_person_safe_account_efun_pwd)).getTransformationMethod() instanceof HideReturnsTransformationMethod);

        // Each row holds name, password and the expected refusal, in the order the checks run; the
        // last passes the local checks and is refused by the server because the name is taken.
        String[][] refusals = {{"", "", "请输入账号"}, {"1afei", "", "账号须以字母开头，由6-18位字母或数字组成"},
                {"afei2026", "", "请输入密码"}, {"afei2026", "123", "密码须为6-16位，不含空格"}, {"xiaoming01", "secret1", "该账号已被注册"}};
        for (String[] r : refusals) {
            type(R.id.et_person_safe_account_efun_name, r[0]);
            type(R.id.et_person_safe_account_efun_pwd, r[1]);
            // Clearing the last toast makes each wait see this row's refusal, not a matching one
            // left from an earlier tap.
            ShadowToast.reset();
            tap(R.id.btn_person_safe_account_efun_upgrade);
            App.waitFor(() -> r[2].equals(toast()));
        }
        // Only the name changes; "secret1" from the last refused row stays as the password.
        type(R.id.et_person_safe_account_efun_name, "afei2026");
        tap(R.id.btn_person_safe_account_efun_upgrade);
        App.waitFor(() -> view(R.id.tv_person_safe_account_member).isShown());
        assertEquals("升级成功，请牢记您的账号和密码|afei2026", toast() + "|" + text(R.id.tv_person_safe_account_member));
        // The event logs the old login kind as accountA and the new account kind as accountB.
        App.waitFor(() -> PlatformContext.getInstance().getMember().isBindEfunAccount() && event("bindAccountSuc", "accountB") != null);
        assertEquals("fb|efun", event("bindAccountSuc", "accountA") + "|" + event("bindAccountSuc", "accountB"));
        assertEquals("afei2026", PlatformContext.getInstance().getMember().getAccountName());
    }

    @Test
    public void theAccountTabsPhonePathUpgradesWithTheCodeSentToTheNumber() throws Exception {
        open("Facebook");
        module("账号安全");
        tab(R.id.stl_person_safe, "账号升级");
        // The switch hides the name-and-password path and shows the phone path.
        tap(R.id.tv_person_safe_account_phone_switch);
        assertFalse(view(R.id.ll_person_safe_account_efun).isShown());
        chooseCountry(R.id.pdet_person_safe_account_phone_fill_area, "Hong Kong");
        type(R.id.et_person_safe_account_phone_fill_number, "1234");
        tap(R.id.btn_person_safe_account_phone_fill_next);
        // A four-digit number is refused for Hong Kong before any code is sent.
        assertEquals("手机号码格式不正确", toast());
        type(R.id.et_person_safe_account_phone_fill_number, "61234567");
        tap(R.id.btn_person_safe_account_phone_fill_next);
        App.waitFor(() -> view(R.id.ll_person_safe_account_phone_bind).isShown());
        // The notice shows "+852 61234567" while the server keys the code as "852-61234567".
        assertEquals("验证码已发送至：+852 61234567", text(R.id.tv_person_safe_account_phone_bind_vcode));
        type(R.id.et_person_safe_account_phone_bind_pwd, "secret1");
        tap(R.id.btn_person_safe_account_phone_bind_upgrade);
        // With a password but no code, the upgrade is refused on the device.
        assertEquals("请输入短信验证码", toast());
        type(R.id.et_person_safe_account_phone_bind_vcode, PersonServer.lastCode("852-61234567"));
        tap(R.id.btn_person_safe_account_phone_bind_upgrade);
        App.waitFor(() -> view(R.id.tv_person_safe_account_member).isShown() && event("bindAccountSuc", "accountB") != null);
        assertEquals("852-61234567", text(R.id.tv_person_safe_account_member));
        assertEquals("phone", event("bindAccountSuc", "accountB"));
    }

    @Test
    public void messagesComePageByPageRefreshAndTheMailAndRecordTabsOpenTheirPages() throws Exception {
        open();
        module("消息");
        assertEquals("系统邮件|互动消息|", tab(R.id.stl_person_msg, "系统邮件"));
        WebView mail = App.views(view(R.id.vp_person_msg), WebView.class).get(0);
        // The system-mail tab is a web page loaded from the server.
        assertEquals(StandInServer.BASE + "/epd/web/mail.html", shadowOf(mail).getLastLoadedUrl());

        tab(R.id.stl_person_msg, "互动消息");
        RecyclerView list = view(R.id.recyclerView);
        // The first page holds 10 comments, and the unread count comes with it.
        App.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10
                && text(R.id.tv_person_msg_comment_unread).equals("未读消息：5"));
        // App.text joins each text of the row with "|", in layout order.
        assertEquals("阿强|回复12：说得好！|新手攻略分享|2026-01-20 20:10|", App.text(list.getChildAt(0)));
        // Scrolling far past the end asks for the next page; 12 in all means the second page held
        // 2.
        list.scrollBy(0, 100000);
        App.waitFor(() -> list.getAdapter().getItemCount() == 12);
        // Back at the top, the drag below reads as pulling to refresh rather than scrolling the
        // list.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        View pull = view(R.id.layout_swipe_refresh);
        // Each row is an action and a y position at x 100: down at 10, small moves to 60 and 70,
        // then a long move to 600 and up there.
        int[][] drag = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_MOVE, 70},
                {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}};
        for (int[] e : drag) {
            pull.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), e[0], 100, e[1], 0));
        }
        // A refresh reloads only the first page, dropping the count back to 10.
        App.waitFor(() -> list.getAdapter().getItemCount() == 10);

        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back returns to the module grid; its three cells are awaited before tapping one.
        App.waitFor(() -> view(R.id.gv_person) != null && ((GridView) view(R.id.gv_person)).getChildCount() == 3);
        module("记录");
        assertEquals("储值记录|礼包记录|", tab(R.id.stl_person_record, "储值记录"));
        WebView record = App.views(view(R.id.vp_person_record), WebView.class).get(0);
        // The record tabs, like the mail tab, load web pages from the server.
        assertEquals(StandInServer.BASE + "/epd/web/payRecord.html", shadowOf(record).getLastLoadedUrl());
    }
}
