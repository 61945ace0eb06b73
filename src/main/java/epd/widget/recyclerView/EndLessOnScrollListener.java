/*
 * Watches downward scrolls on a linear list and asks for more items when the last one comes into
 * view.
 */
package epd.widget.recyclerView;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore when a scroll down shows the list's last item, once per list length while the
 * load is under way; scrolling back up lets the end ask again (e.g. after a failed load).
 */
public abstract class EndLessOnScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;
    private int loadedAtCount = -1;

    public EndLessOnScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int count = layoutManager.getItemCount();
        if (dy < 0) {
            loadedAtCount = -1;
        }
        // Example: with 20 items, the load fires once when item 19 shows. It does not fire again
        // until the list grows, say to 30 and item 29 shows, or until an upward scroll resets
        // loadedAtCount.
        if (dy > 0 && count > 0 && count != loadedAtCount
                && layoutManager.findLastVisibleItemPosition() == count - 1) {
            loadedAtCount = count;
            onLoadMore();
        }
    }

    public abstract void onLoadMore();
}
