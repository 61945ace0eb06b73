package epd.widget.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Stand-in for the relocated copy of RecyclerView-FlexibleDivider's horizontal divider
 * (epd.widget.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration): a horizontal
 * line below each row of a vertical list but the last, drawn with the builder's paint; the
 * paint's stroke width (at least 1px) is the line's thickness.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint;

    private HorizontalDividerItemDecoration(Builder builder) {
        paint = builder.paint;
    }

    private int thickness() {
        return Math.max(1, (int) paint.getStrokeWidth());
    }

    private boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        return adapter == null || parent.getChildAdapterPosition(view) >= adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, isLast(view, parent) ? 0 : thickness());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            int top = child.getBottom() + (int) child.getTranslationY();
            c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + thickness(), paint);
        }
    }

    public static class Builder {

        private Paint paint = new Paint();

        /**
         * The context is ignored here, and the default is a light gray 1px line; the library
         * instead uses the context to read the theme's listDivider drawable and draws that by
         * default.
         */
        public Builder(Context context) {
            paint.setColor(Color.LTGRAY);
        }

        public Builder paint(Paint paint) {
            this.paint = paint;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
