/*
 * Places a header above one content child and shifts both down by a shared offset. Touch handling
 * sets that offset while dragging, and setRefreshing pins it or clears it. The content is the
 * first child that is not the header container; that container is added in the constructor, so the
 * layout's own children follow it. Every offset change requests a new layout, which is how the
 * list and header actually move.
 */
package epd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Pull to refresh around one scrolling child (the list). When the list is at its top, a pull down
 * moves it down by half the finger's distance and shows the header view above it; the listener
 * hears the distance and whether letting go would refresh (the header's height, or 64dp without a
 * header). Letting go past that point keeps the header shown and calls onRefresh; setRefreshing
 * shows or hides the header from code.
 */
public class CustomSwipeRefreshLayout extends ViewGroup {

    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        void onPullEnable(boolean enable);
    }

    private static final float DRAG_RATE = 0.5f;

    /**
     * Added in the constructor, before any other child. setHeaderView swaps what it holds, never
     * the container itself.
     */
    private final FrameLayout headerContainer;
    private final int touchSlop;
    private final int defaultTrigger;
    private OnPullRefreshListener listener;
    /**
     * While this is true, canPull refuses new pulls, so a refresh under way cannot be pulled
     * again.
     */
    private boolean refreshing;
    private boolean beingDragged;
    private float initialY;
    private int offset;

    public CustomSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 64dp in pixels, e.g. 128 at density 2.0; the cast drops any fraction.
        defaultTrigger = (int) (64 * getResources().getDisplayMetrics().density);
        headerContainer = new FrameLayout(context);
        addView(headerContainer);
    }

    public void setHeaderView(View header) {
        headerContainer.removeAllViews();
        if (header != null) {
            headerContainer.addView(header, new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * true pins the offset at the trigger distance so the header stays shown; false moves the list
     * back to the top. The listener is not called from here.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        setOffset(refreshing ? triggerDistance() : 0);
    }

    private View target() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != headerContainer) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Uses the header's measured height. Before the first measure pass, or with an empty header,
     * it falls back to 64dp.
     */
    private int triggerDistance() {
        int height = headerContainer.getMeasuredHeight();
        return height > 0 ? height : defaultTrigger;
    }

    private void setOffset(int offset) {
        this.offset = offset;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        View target = target();
        if (target != null) {
            target.measure(
                    MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        // AT_MOST lets a wrap-content header take its own height, up to the whole view; that
        // height becomes the trigger distance.
        headerContainer.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View target = target();
        if (target != null) {
            int top = getPaddingTop() + offset;
            target.layout(getPaddingLeft(), top, getPaddingLeft() + target.getMeasuredWidth(),
                    top + target.getMeasuredHeight());
        }
        // The header's bottom edge sits at the offset, so at 0 it lies wholly above the view and
        // is clipped. At offset 128, a 128px header is fully shown.
        headerContainer.layout(0, offset - headerContainer.getMeasuredHeight(), r - l, offset);
    }

    private boolean canPull() {
        View target = target();
        // canScrollVertically(-1) is false when the list cannot scroll further up, that is, when
        // it is at its top; only then may a pull start.
        return isEnabled() && !refreshing && target != null && !target.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move larger than the touch slop takes the gesture from the list.
                // Upward or small moves are left to the child.
                if (ev.getY() - initialY > touchSlop) {
                    beingDragged = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Once a drag has been taken, beingDragged keeps it going even if canPull would now
        // refuse.
        if (!canPull() && !beingDragged) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The offset is half the finger distance and never negative. A 260px pull gives
                // 130, which reaches a 128px trigger, so onPullEnable(true) is sent; pulling back
                // above the start gives 0.
                int distance = Math.max(0, (int) ((ev.getY() - initialY) * DRAG_RATE));
                setOffset(distance);
                if (listener != null) {
                    listener.onPullDistance(distance);
                    listener.onPullEnable(distance >= triggerDistance());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                // Only a lift can start a refresh, not a cancel, and only once the offset has
                // reached the trigger. setRefreshing then snaps the list to exactly the trigger
                // distance before onRefresh runs.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= triggerDistance()) {
                    setRefreshing(true);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else {
                    setOffset(0);
                }
                return true;
        }
        return true;
    }
}
