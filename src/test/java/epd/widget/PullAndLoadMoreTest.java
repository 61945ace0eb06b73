/*
 * Puts together a pull-to-refresh list in a plain Activity: a CustomSwipeRefreshLayout holds a
 * RecyclerView with a divider decoration, a header view, a pull listener and an
 * EndLessOnScrollListener. Synthetic touch events drive the pull, and scrollBy drives the
 * load-more. Both listeners append to one shared list, so the assertions check the exact order of
 * events. Refreshing is switched off and the list cleared before the scroll phase, so that phase
 * sees only load-more events.
 */
package epd.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import epd.widget.recyclerView.EndLessOnScrollListener;
import epd.widget.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import rsdk.webgame.AppRunner;

/** A list screen's parts as the community lists wire them, in a plain Activity. */
@RunWith(AppRunner.class)
public class PullAndLoadMoreTest {

    /**
     * Records the listeners' events in the order they arrive, such as "enable false", "refresh"
     * and "more".
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Adapter whose count field the test can raise later, so that the list grows and load-more can
     * fire again at the new end.
     */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int count = 20;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            // Every row is a fixed 100 px tall, so 20 rows make about 2000 px of content and the
            // scroll distances below can be worked out.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    /**
     * Builds a one-pointer MotionEvent at x = 100 and the given y, dispatches it to the view and
     * then recycles it, so each event object is used only once.
     */
    private void touch(ViewGroup view, int action, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aPullAtTheTopRefreshesAndScrollingToTheEndLoadsMoreOncePerLength() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomSwipeRefreshLayout refresh = new CustomSwipeRefreshLayout(activity);
        RecyclerView list = new RecyclerView(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        list.setLayoutManager(layoutManager);
        // The divider builder gets a plain Paint to draw with.
        list.addItemDecoration(new HorizontalDividerItemDecoration.Builder(activity).paint(new Paint()).build());
        Rows rows = new Rows();
        list.setAdapter(rows);
        refresh.addView(list);
        refresh.setHeaderView(new TextView(activity));
        refresh.setOnPullRefreshListener(new CustomSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                heard.add("refresh");
            }

            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onPullEnable(boolean enable) {
                heard.add("enable " + enable);
            }
        });
        list.addOnScrollListener(new EndLessOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                heard.add("more");
            }
        });
        // The layout is attached only after all listeners are in place, and the idle lets the
        // first layout pass run before any touch.
        activity.setContentView(refresh);
        shadowOf(Looper.getMainLooper()).idle();

        // A press at y = 10, moves to 60, 70 and 600, then a release at 600. The listener is
        // expected to hear the pull disabled, then enabled as the drag grows, and then the refresh
        // on release.
        touch(refresh, MotionEvent.ACTION_DOWN, 10);
        touch(refresh, MotionEvent.ACTION_MOVE, 60);
        touch(refresh, MotionEvent.ACTION_MOVE, 70);
        touch(refresh, MotionEvent.ACTION_MOVE, 600);
        touch(refresh, MotionEvent.ACTION_UP, 600);
        assertEquals("[enable false, enable true, refresh]", heard.toString());
        // Ends the refresh and empties the record, so the scroll phase below is checked on its
        // own.
        refresh.setRefreshing(false);
        heard.clear();

        // 500 px is well short of the end of 20 rows of 100 px, so no load-more is expected yet.
        list.scrollBy(0, 500);
        assertTrue(heard.isEmpty());
        // The first scroll reaches the bottom and the extra 100 px scroll follows it, yet only one
        // "more" may be heard, once per list length.
        list.scrollBy(0, 100000);
        list.scrollBy(0, 100);
        assertEquals("[more]", heard.toString());
        // Growing to 30 rows moves the end further down, so scrolling to it again is expected to
        // fire exactly one more "more".
        rows.count = 30;
        rows.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollBy(0, 100000);
        assertEquals("[more, more]", heard.toString());
    }
}
