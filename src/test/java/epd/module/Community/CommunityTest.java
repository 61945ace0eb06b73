/*
 * Drives the community screen from the running app, reached through the float menu's 社区 item. It
 * covers the home banner with its page dots and entry grid, moving into the video, summary and web
 * modules and back, and the summary lists' paging and pull-to-refresh. Tests reach the screen
 * through open() and act on views with taps, synthetic swipes and item clicks, idling the main
 * looper after each so posted work runs before assertions. Replies from the server are awaited
 * with App.waitFor. CommunityServer holds shared state (a banner outage, a held banner reply, news
 * entries) that tearDown resets after every test. page() finds tab pages through the shown
 * module's child fragment manager.
 */
package epd.module.Community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import epd.module.Community.summary.activity.CommuSumActivityFr;
import epd.module.Community.summary.news.CommuSumNewsFr;
import epd.module.Community.summary.notice.CommuSumNoticeFr;
import epd.module.Community.video.view.CommuVideoFr;
import epd.module.FragmentContainerActivity;
import epd.utils.HttpUtil.EpdRequestClient;
import rsdk.webgame.App;
import rsdk.webgame.AppRunner;
import rsdk.webgame.R;
import standin.CommunityServer;
import standin.StandInServer;

/** The community from the running app: the float button's 社区 item. */
@RunWith(AppRunner.class)
public class CommunityTest {

    /**
     * Set by open(); tests that build the screen themselves leave it null.
     */
    private FragmentContainerActivity screen;

    @After
    public void tearDown() {
        CommunityServer.reset();
    }

    private void open() throws Exception {
        App app = App.start();
        View window = app.openPlatform();
        // Opens the platform window, taps its 社区 item and keeps the FragmentContainerActivity that
        // this starts.
        screen = App.openMenuItem(app.activity, window, "社区", FragmentContainerActivity.class).get();
    }

    private String title() {
        return ((TextView) screen.findViewById(R.id.epd_tv_title)).getText().toString();
    }

    private ViewGroup dots() {
        return screen.findViewById(R.id.ll_view_pager_point);
    }

    /** A finger down at (x0, y0), moved past the touch slop and on to (x1, y1), then up. */
    private static void swipe(View view, float x0, float y0, float x1, float y1) {
        // Event times step 10 ms apart from one base time, so the four events form a single
        // continuous drag.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // The fraction of the path covered per event is 0, 0.1, 1, 1. For swipe(banner, 250,
            // 50, 20, 50) the x positions are 250, 227, 20, 20: a short first move, then the full
            // distance.
            float f = i == 0 ? 0 : i == 1 ? 0.1f : 1;
            MotionEvent e = MotionEvent.obtain(t, t + 10 * i, actions[i], x0 + (x1 - x0) * f, y0 + (y1 - y0) * f, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        // Drains the work the view posted in response, such as page settling or refresh callbacks,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeShowsTheBannerWithDotsFollowingASwipeAndTheOpenEntries() throws Exception {
        open();
        assertEquals("社区", title());
        assertEquals(View.GONE, screen.getIvBack().getVisibility());
        assertEquals(R.drawable.epd_commu_btn_close, shadowOf(screen.getIvClose().getDrawable()).getCreatedFromResId());
        ViewPager banner = screen.findViewById(R.id.mViewPager);
        // Banner items arrive asynchronously, so the test waits for three before checking the
        // dots.
        App.waitFor(() -> banner.getAdapter().getCount() == 3);
        assertEquals(3, dots().getChildCount());
        assertTrue(dots().getChildAt(0).isSelected());
        // A 230 px right-to-left drag advances the banner to item 1, and the selected dot moves
        // with it.
        swipe(banner, 250, 50, 20, 50);
        assertEquals(1, banner.getCurrentItem());
        assertFalse(dots().getChildAt(0).isSelected());
        assertTrue(dots().getChildAt(1).isSelected());
        GridView grid = screen.findViewById(R.id.commun_girdview);
        assertEquals("视频|资讯|官网|", App.text(grid));
    }

    @Test
    public void aFailedBannerRequestToastsAndKeepsThePlaceholder() throws Exception {
        StandInServer.start();
        // The outage is set before open(), so the screen's first banner request fails.
        CommunityServer.setBannerDown(true);
        open();
        // The failure is reported by a "timeOut" toast, which is awaited because the reply comes
        // back asynchronously.
        App.waitFor(() -> "timeOut".equals(ShadowToast.getTextOfLatestToast()));
        ViewPager banner = screen.findViewById(R.id.mViewPager);
        assertEquals(0, banner.getAdapter().getCount());
        // With no items, the banner keeps its epd_commu_banner background and no dots are built.
        assertEquals(R.drawable.epd_commu_banner, shadowOf(banner.getBackground()).getCreatedFromResId());
        assertEquals(0, dots().getChildCount());
    }

    @Test
    public void aBannerFailureAnsweredAfterTheScreenClosedIsDropped() throws Exception {
        App app = App.start();
        CommunityServer.setBannerDown(true);
        // Keeps the failing banner reply pending, so the screen can be torn down before the reply
        // arrives.
        CommunityServer.holdBanner();
        View window = app.openPlatform();
        App.openMenuItem(app.activity, window, "社区", FragmentContainerActivity.class).pause().stop().destroy();
        // Clears earlier toasts, so only a toast caused by the late reply would be seen below.
        ShadowToast.reset();
        CommunityServer.releaseBanner();
        // Reads EpdRequestClient's static OkHttpClient by reflection so the test can wait until
        // its dispatcher has no running calls, meaning the held reply has been handled.
        OkHttpClient client = ReflectionHelpers.getStaticField(EpdRequestClient.class, "client");
        App.waitFor(() -> client.dispatcher().runningCallsCount() == 0);
        // Runs anything that reply posted to the main thread; a null toast then shows the late
        // failure was dropped.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** Taps the grid entry, checks the title and back icon, and returns the texts the module shows. */
    private String tap(int position, String name) {
        GridView grid = screen.findViewById(R.id.commun_girdview);
        // The grid child, its position and an id equal to the position are passed, as a real tap
        // would supply them.
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(name, title());
        assertEquals(View.VISIBLE, screen.getIvBack().getVisibility());
        assertEquals(R.drawable.epd_commu_btn_back, shadowOf(screen.getIvBack().getDrawable()).getCreatedFromResId());
        return App.text(screen.findViewById(R.id.contain_commu));
    }

    private void back() {
        screen.getIvBack().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("社区", title());
        assertEquals(View.GONE, screen.getIvBack().getVisibility());
        // Home is rebuilt with three dots, so callers must have waited for the banner to load.
        assertEquals(3, dots().getChildCount());
    }

    @Test
    public void aGridTapOpensItsModuleAndBackReturnsHome() throws Exception {
        open();
        // Waits for the banner so that back() can check for three dots.
        App.waitFor(() -> dots().getChildCount() == 3);
        assertTrue(tap(0, "视频").startsWith("精彩视频|新手教学|"));
        back();
        assertTrue(tap(1, "资讯").startsWith("活动|新闻|攻略|公告|"));
        back();
        tap(2, "官网");
        WebView web = screen.findViewById(R.id.web_common);
        assertEquals(StandInServer.BASE + "/epd/web/home.html", shadowOf(web).getLastLoadedUrl());
        back();
    }

    /** The view of the shown module's tab page: the first of the class, or the index-th page. */
    private View page(Class<?> type, int index) {
        // The module in contain_commu owns its tab pages as child fragments.
        Fragment module = screen.getSupportFragmentManager().findFragmentById(R.id.contain_commu);
        int seen = 0;
        for (Fragment page : module.getChildFragmentManager().getFragments()) {
            // seen counts only pages of the requested type, so page(CommuVideoFr.class, 1) skips
            // the first CommuVideoFr and returns the second.
            if (type.isInstance(page) && seen++ == index) {
                return page.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName() + " " + index);
    }

    private void tab(int id, int index) {
        // Taps the index-th TextView under the tab layout.
        App.views(screen.findViewById(id), TextView.class).get(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachSummaryTabLoadsPageOneWhenFirstShownOrShowsNoData() throws Exception {
        open();
        tap(1, "资讯");
        RecyclerView activity = page(CommuSumActivityFr.class, 0).findViewById(R.id.recyclerView);
        App.waitFor(() -> activity.getChildCount() > 0);
        // The activity tab, shown first, has already loaded page one: 11 items.
        assertEquals(11, activity.getAdapter().getItemCount());
        assertEquals("活动1|2026-01-27|", App.text(activity.getChildAt(0)));
        Object divider = ((java.util.List<?>) ReflectionHelpers.getField(activity, "mItemDecorations")).get(0);
        // The list's first item decoration is the divider, and its paint colour is read by
        // reflection.
        assertEquals(0xFFE9E9E9, ((Paint) ReflectionHelpers.getField(divider, "paint")).getColor());
        // The news tab has not been shown, so it has no adapter yet: pages load lazily.
        assertNull(((RecyclerView) page(CommuSumNewsFr.class, 0).findViewById(R.id.recyclerView)).getAdapter());
        // Index 3 is the fourth tab, the notice page, which the server answers with no data.
        tab(R.id.tab_commu_sum, 3);
        View notice = page(CommuSumNoticeFr.class, 0);
        App.waitFor(() -> notice.findViewById(R.id.iv_commu_sum_no_data).getVisibility() == View.VISIBLE);
        // With no data the no-data image shows and no adapter is ever set.
        assertNull(((RecyclerView) notice.findViewById(R.id.recyclerView)).getAdapter());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilTheLastAndAPullReloadsPageOne() throws Exception {
        open();
        tap(1, "资讯");
        View page = page(CommuSumActivityFr.class, 0);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        App.waitFor(() -> list.getChildCount() > 0);
        // Each scroll to the end loads one more page, so the item count grows 11 → 21 → 24; the
        // third scroll finds nothing more and the footer reads 没有更多了.
        for (int rows : new int[]{21, 24}) {
            list.scrollBy(0, 100000);
            App.waitFor(() -> list.getAdapter().getItemCount() == rows);
        }
        list.scrollBy(0, 100000);
        App.waitFor(() -> "没有更多了|".equals(App.text(list.getChildAt(list.getChildCount() - 1))));
        // The list returns to the top first, because a pull only refreshes when the list cannot
        // scroll further up.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        CommunityServer.addNews("webgame", "4", "新春活动", "2026-02-01");
        swipe(page.findViewById(R.id.layout_swipe_refresh), 100, 10, 100, 600);
        // The pull reloads page one only, so the count drops back to 11 with the newly added entry
        // first.
        App.waitFor(() -> list.getAdapter().getItemCount() == 11 && "新春活动|2026-02-01|".equals(App.text(list.getChildAt(0))));
        CommunityServer.clearNews("webgame", "4");
        // After the entries are cleared, a pull shows the no-data image and empties the list.
        swipe(page.findViewById(R.id.layout_swipe_refresh), 100, 10, 100, 600);
        App.waitFor(() -> page.findViewById(R.id.iv_commu_sum_no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void aVideoTabListsItsVideosAndPlaysOneInTheFloatPlayer() throws Exception {
        open();
        tap(0, "视频");
        tab(R.id.tab_commu_video, 1);
        // Index 1 selects the second video page, matching the tab tapped just above.
        ListView list = page(CommuVideoFr.class, 1).findViewById(R.id.lv_commu_video);
        App.waitFor(() -> list.getChildCount() == 1);
        assertEquals("新手入门|", App.text(list));
        shadowOf(list).performItemClick(0);
        ShadowWindowManagerImpl windows = Shadow.extract(screen.getWindowManager());
        // The player is added to the window manager, so the most recently added window view is
        // taken to be it.
        View player = windows.getViews().get(windows.getViews().size() - 1);
        assertEquals("新手入门|关闭|", App.text(player));
        VideoView video = player.findViewById(R.id.vv_float_video);
        assertEquals(StandInServer.BASE + "/epd/community/video/beginner.mp4", shadowOf(video).getVideoURIString());
        // The float player gets the video's URL and starts playing at once.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        player.findViewById(R.id.tv_float_video_close).performClick();
        // Close removes the player's window again.
        assertFalse(windows.getViews().contains(player));
    }
}
