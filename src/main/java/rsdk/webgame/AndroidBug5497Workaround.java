/*
 * Attached once per activity through assistActivity. A layout listener on the content's first
 * child re-measures the visible area on every layout pass. The activity must already have its
 * content view set, since the constructor reads the content frame's first child.
 */
package rsdk.webgame;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In a full-screen activity the window does not shrink when the soft keyboard opens, so the page's
 * input fields end up under it. This fits the content's height to the part of the window the
 * keyboard leaves visible.
 */
public class AndroidBug5497Workaround {

    private final View mChildOfContent;
    private int mUsableHeightPrevious;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeChildOfContent();
            }
        });
    }

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private void resizeChildOfContent() {
        Rect visible = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(visible);
        int usableHeight = visible.bottom - visible.top;
        // Acts only when the visible height has changed, so the layout it requests does not
        // trigger another resize on the next pass. A zero height is ignored.
        if (usableHeight != mUsableHeightPrevious && usableHeight > 0) {
            // Example: a root of 1920 and a visible height of 1000 leave 920, more than 480, so
            // the child gets 1000. A visible height of 1800 leaves 120, and the child goes back to
            // 1920.
            int fullHeight = mChildOfContent.getRootView().getHeight();
            // the keyboard takes more than a quarter of the screen: fit above it, else full height
            mChildOfContent.getLayoutParams().height = fullHeight - usableHeight > fullHeight / 4
                    ? usableHeight : fullHeight;
            mChildOfContent.requestLayout();
            mUsableHeightPrevious = usableHeight;
        }
    }
}
