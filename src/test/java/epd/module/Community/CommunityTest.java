package epd.module.Community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import epd.module.FragmentContainerActivity;
import rsdk.webgame.App;
import rsdk.webgame.AppRunner;
import rsdk.webgame.R;
import standin.CommunityServer;
import standin.StandInServer;

/** The community from the running app: the float button's 社区 item. */
@RunWith(AppRunner.class)
public class CommunityTest {

    private FragmentContainerActivity screen;

    @After
    public void tearDown() {
        CommunityServer.reset();
    }

    private void open() throws Exception {
        App app = App.start();
        View window = app.openPlatform();
        screen = App.openMenuItem(app.activity, window, "社区", FragmentContainerActivity.class).get();
    }

    private String title() {
        return ((TextView) screen.findViewById(R.id.epd_tv_title)).getText().toString();
    }

    private ViewGroup dots() {
        return screen.findViewById(R.id.ll_view_pager_point);
    }

    private static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] xs = {fromX, fromX - 20, toX, toX};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + 10 * i, actions[i], xs[i], 50, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeShowsTheBannerWithDotsFollowingASwipeAndTheOpenEntries() throws Exception {
        open();
        assertEquals("社区", title());
        assertEquals(View.GONE, screen.getIvBack().getVisibility());
        assertEquals(R.drawable.epd_commu_btn_close, shadowOf(screen.getIvClose().getDrawable()).getCreatedFromResId());
        ViewPager banner = screen.findViewById(R.id.mViewPager);
        App.waitFor(() -> banner.getAdapter().getCount() == 3);
        assertEquals(3, dots().getChildCount());
        assertTrue(dots().getChildAt(0).isSelected());
        drag(banner, 250, 20);
        assertEquals(1, banner.getCurrentItem());
        assertFalse(dots().getChildAt(0).isSelected());
        assertTrue(dots().getChildAt(1).isSelected());
        GridView grid = screen.findViewById(R.id.commun_girdview);
        assertEquals("视频|资讯|官网|", App.text(grid));
    }
}
