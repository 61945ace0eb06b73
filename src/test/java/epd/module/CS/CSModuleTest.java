/*
 * Checks the customer-service module screen: the role header, submitting questions with picture
 * slots, the my-questions list, a question's thread with player and staff rows, replies, and
 * picture upload. Screens are reached either from the float menu after Platform.start or from
 * PlatformManager.openCsFunction. CsServer holds the questions, so staffReply can add replies that
 * the screen loads later. Helpers act as the user. tapSlot, photo and attach carry a photo from
 * the slot tap through EEETakePhotoActivity back to the screen, and ask fills and submits the
 * form. myQuestions and thread open the lists and wait until they show the expected count.
 * tearDown resets both servers so questions do not carry over between tests.
 */
package epd.module.CS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import epd.Platform;
import epd.entrance.PlatformManager;
import epd.module.FragmentContainerActivity;
import epd.utils.EEETakePhotoActivity;
import rsdk.webgame.App;
import rsdk.webgame.AppRunner;
import rsdk.webgame.R;
import standin.CsServer;
import standin.EpdServer;
import standin.StandInServer;

@RunWith(AppRunner.class)
public class CSModuleTest {

    /**
     * A picture URL on StandInServer, used for staff icons and reply pictures.
     */
    private static final String ICON = StandInServer.BASE + "/epd/cs/staff.png";

    @After
    public void tearDown() {
        EpdServer.reset();
        CsServer.reset();
    }

    /** The cs item of the float menu of a game started with Platform.start() (member 10001, server s1). */
    private static FragmentContainerActivity csFromMenu() throws Exception {
        Activity game = Platform.start();
        App.waitFor(() -> App.floatWindow(game) != null);
        return App.openMenuItem(game, App.floatWindow(game), "客服", FragmentContainerActivity.class).get();
    }

    private static String text(Activity screen, int id) {
        // Searches the whole window's decor view, so ids inside the module's fragment are found
        // too.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The user taps the picture slot; returns the picker's request. */
    private static Intent tapSlot(FragmentContainerActivity screen, int slot) {
        screen.findViewById(slot).performClick();
        // The slot opens the picker with startActivityForResult. Its intent is returned so the
        // result can be fed back against the same request.
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    /** The picker started by the request takes a photo from the gallery; returns its result. */
    private static Intent photo(Intent request) throws Exception {
        EEETakePhotoActivity photo = Robolectric.buildActivity(EEETakePhotoActivity.class, request).setup().get();
        // The picker starts a gallery pick of its own. The test answers it with the file URI of an
        // 800 by 600 JPEG and returns the picker's own result intent.
        ShadowActivity.IntentForResult pick = shadowOf(photo).getNextStartedActivityForResult();
        shadowOf(photo).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Platform.jpeg(800, 600))));
        return shadowOf(photo).getResultIntent();
    }

    /** Picks a photo into the slot and waits until it is uploaded and shown there. */
    private static void attach(FragmentContainerActivity screen, int slot) throws Exception {
        Intent request = tapSlot(screen, slot);
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, photo(request));
        ImageView view = screen.findViewById(slot);
        App.waitFor(() -> view.getDrawable() instanceof BitmapDrawable);
    }

    private static void ask(Activity screen, String type, String title, String content) {
        // A null type skips the type dialog, which lets a test check the form's missing-type rule.
        if (type != null) {
            screen.findViewById(R.id.tv_cs_question_type).performClick();
            // Clicks every row of the type dialog whose text equals the wanted type.
            for (TextView row : App.views(App.dialog(), TextView.class)) {
                if (type.equals(row.getText().toString())) {
                    row.performClick();
                }
            }
        }
        ((EditText) screen.findViewById(R.id.et_cs_title)).setText(title);
        ((EditText) screen.findViewById(R.id.et_cs_content)).setText(content);
        screen.findViewById(R.id.btn_cs_submit).performClick();
    }

    private static void awaitToast(String text) {
        App.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Resetting after a match means the next wait for the same text sees only a new toast, not
        // this one.
        ShadowToast.reset();
    }

    /** The user opens "my questions"; returns the list once it shows that many questions. */
    private static RecyclerView myQuestions(FragmentContainerActivity screen, int questions) {
        ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.stl_cs)).getChildAt(0)).getChildAt(1).performClick();
        RecyclerView list = screen.findViewById(R.id.rv_cs_response);
        App.waitFor(() -> list.getChildCount() == questions);
        return list;
    }

    /** The user taps a question's row; returns its thread once it shows that many rows. */
    private static RecyclerView thread(FragmentContainerActivity screen, View question, int rows) {
        question.performClick();
        // Idles so the thread view is shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView thread = screen.findViewById(R.id.rv_cs_response_detail);
        App.waitFor(() -> thread.getChildCount() == rows);
        return thread;
    }

    @Test
    public void theCsItemShowsTheRoleAndAQuestionShowsTheServersMessageAndClearsTheForm() throws Exception {
        App app = App.start();
        View window = app.openPlatform();
        FragmentContainerActivity screen = App.openMenuItem(app.activity, window, "客服", FragmentContainerActivity.class).get();
        App.waitFor(() -> text(screen, R.id.tv_cs_role_name).length() > 0);
        assertEquals("客服|阿强|三服", text(screen, R.id.epd_tv_title) + "|" + text(screen, R.id.tv_cs_role_name)
                + "|" + text(screen, R.id.tv_cs_server_name));

        ask(screen, null, "无法登录", "昨天开始登录失败");
        awaitToast("请选择问题类型");
        // A missing type is rejected with a toast, and the typed title stays.
        assertEquals("无法登录", text(screen, R.id.et_cs_title));

        attach(screen, R.id.iv_cs_pic_1);
        ask(screen, "账号问题", "无法登录", "昨天开始登录失败");
        awaitToast("提交成功，客服会尽快回复您");
        // After success the chosen type stays while title and content are cleared, and the picture
        // slot loses its photo.
        assertEquals("账号问题||", text(screen, R.id.tv_cs_question_type) + "|" + text(screen, R.id.et_cs_title)
                + "|" + text(screen, R.id.et_cs_content));
        assertFalse(((ImageView) screen.findViewById(R.id.iv_cs_pic_1)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void openCsFunctionListsMyQuestionsAndARowOpensItsThreadWithPlayerAndStaffRows() throws Exception {
        StandInServer.start();
        App.namedNetworks();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts CS without the float button; the screen is built from the intent that
        // openCsFunction starts.
        PlatformManager.getInstance().openCsFunction(game, Platform.params());
        App.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        FragmentContainerActivity screen = Robolectric.buildActivity(FragmentContainerActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        App.waitFor(() -> "小明的剑客".equals(text(screen, R.id.tv_cs_role_name)));
        ask(screen, "储值问题", "储值未到账", "充值了60元");
        awaitToast("提交成功，客服会尽快回复您");
        ask(screen, "游戏问题", "任务无法完成", "第三章卡住了");
        awaitToast("提交成功，客服会尽快回复您");
        // The first reply has a name, an icon and two distinct picture URLs joined by a comma. The
        // second has none of these, so the defaults can be checked.
        CsServer.staffReply("10001", "客服小美", ICON, "请提供截图", ICON + "," + ICON + "?2");
        CsServer.staffReply("10001", "", "", "已为您处理", "");

        RecyclerView list = myQuestions(screen, 2);
        assertEquals("任务无法完成|储值未到账", text(list.getChildAt(0), R.id.tv_cs_response_item_title) + "|"
                + text(list.getChildAt(1), R.id.tv_cs_response_item_title));
        // Its thread has three rows: the player's question, then the two staff replies in order.
        RecyclerView thread = thread(screen, list.getChildAt(0), 3);
        View player = thread.getChildAt(0), staff = thread.getChildAt(1), unnamed = thread.getChildAt(2);
        // Without an icon, the text icon shows the first character of the player's name.
        assertEquals("小|小明|第三章卡住了", text(player, R.id.tv_cs_response_detail_player_text_icon) + "|"
                + text(player, R.id.tv_cs_response_detail_name_player) + "|" + text(player, R.id.tv_cs_response_detail_content_player));
        assertEquals(View.VISIBLE, player.findViewById(R.id.rl_cs_response_detail_player_text_icon).getVisibility());
        assertEquals("客服小美|请提供截图", text(staff, R.id.tv_cs_response_detail_name_reply) + "|"
                + text(staff, R.id.tv_cs_response_detail_content_reply));
        // A reply with an icon URL shows the image icon and hides the text icon.
        assertEquals(View.VISIBLE, staff.findViewById(R.id.iv_cs_response_detail_reply_icon).getVisibility());
        assertEquals(View.GONE, staff.findViewById(R.id.rl_cs_response_detail_reply_text_icon).getVisibility());
        // A reply with no name gets a default name, and the text icon shows its first character.
        assertEquals("客|客服|已为您处理", text(unnamed, R.id.tv_cs_response_detail_reply_text_icon) + "|"
                + text(unnamed, R.id.tv_cs_response_detail_name_reply) + "|" + text(unnamed, R.id.tv_cs_response_detail_content_reply));
        assertEquals(View.VISIBLE, unnamed.findViewById(R.id.rl_cs_response_detail_reply_text_icon).getVisibility());

        ViewGroup thumbs = staff.findViewById(R.id.ly_response_detail_item_reply);
        assertEquals(2, thumbs.getChildCount());
        // Tapping the second thumbnail opens a pager of the reply's two pictures at index 1.
        thumbs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pictures = screen.findViewById(R.id.vp_cs_picture);
        assertEquals(2, pictures.getAdapter().getCount());
        assertEquals(1, pictures.getCurrentItem());
    }

    @Test
    public void aReplyWithTextAndAPictureIsSentAndShowsInTheReloadedThread() throws Exception {
        FragmentContainerActivity screen = csFromMenu();
        App.waitFor(() -> text(screen, R.id.tv_cs_role_name).length() > 0);
        attach(screen, R.id.iv_cs_pic_1);
        ask(screen, "建议反馈", "希望有好友功能", "可以加好友吗");
        awaitToast("提交成功，客服会尽快回复您");
        RecyclerView thread = thread(screen, myQuestions(screen, 1).getChildAt(0), 1);
        // The player row holds one thumbnail: the picture attached before asking.
        assertEquals(1, ((ViewGroup) thread.getChildAt(0).findViewById(R.id.ly_response_detail_item_player)).getChildCount());

        attach(screen, R.id.iv_cs_pic_2);
        EditText reply = screen.findViewById(R.id.et_cs_reply_content);
        reply.setText("谢谢");
        screen.findViewById(R.id.btn_cs_reply_send).performClick();
        // Sending appends the reply to the open thread as a second row under the player's name.
        App.waitFor(() -> thread.getChildCount() == 2);
        View row = thread.getChildAt(1);
        assertEquals("小明|谢谢", text(row, R.id.tv_cs_response_detail_name_player) + "|" + text(row, R.id.tv_cs_response_detail_content_player));
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.ly_response_detail_item_player)).getChildCount());
        // After sending, the reply box is empty and slot 2 has lost its photo.
        assertEquals("", reply.getText().toString());
        assertFalse(((ImageView) screen.findViewById(R.id.iv_cs_pic_2)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void aPictureThatCompressesToNothingClosesTheUploadOverlayAndLeavesTheSlot() throws Exception {
        FragmentContainerActivity screen = csFromMenu();
        // Picked once before the role header loads and again from inside a thread, so both places
        // must handle an empty picture.
        pickEmptyPicture(screen);
        App.waitFor(() -> text(screen, R.id.tv_cs_role_name).length() > 0);
        ask(screen, "建议反馈", "希望有好友功能", "可以加好友吗");
        awaitToast("提交成功，客服会尽快回复您");
        thread(screen, myQuestions(screen, 1).getChildAt(0), 1);
        pickEmptyPicture(screen);
    }

    /** Picks a photo into slot 2 whose file is empty by the time it is uploaded. */
    private static void pickEmptyPicture(FragmentContainerActivity screen) throws Exception {
        Intent request = tapSlot(screen, R.id.iv_cs_pic_2);
        Intent result = photo(request);
        // Reads the compressed file path, which the screen will upload, from the picker's result.
        String path = EEETakePhotoActivity.checkActivityResult(EEETakePhotoActivity.REQUEST_CODE, Activity.RESULT_OK, result)
                .get(0).getCompressPath();
        // Truncates that file to zero bytes after compression and before the screen gets the
        // result.
        new FileOutputStream(path).close();
        ShadowBitmapFactory.setAllowInvalidImageData(false); // an empty file decodes to nothing, as on a device
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, result);
        View overlay = screen.findViewById(R.id.ly_cs_upload_loading);
        // The upload overlay shows at once and must close on its own even though nothing was
        // decoded, leaving the slot without a photo.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        App.waitFor(() -> overlay.getVisibility() == View.GONE);
        assertFalse(((ImageView) screen.findViewById(R.id.iv_cs_pic_2)).getDrawable() instanceof BitmapDrawable);
    }
}
