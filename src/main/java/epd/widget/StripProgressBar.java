/*
 * Draws a rounded track across the whole view, then the same rounded shape cut to the progress
 * share of the width on top, then the text centred over both.
 */
package epd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.efun.core.tools.EfunResourceUtil;

/**
 * A horizontal strip filled to the progress (0 to 100), with a text such as "40/140" centred on it.
 */
public class StripProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;
    private String text = "";

    public StripProgressBar(Context context) {
        this(context, null);
    }

    public StripProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(getResources().getColor(EfunResourceUtil.findColorIdByName(context, "epd_strip_progress_bg")));
        fillPaint.setColor(getResources().getColor(EfunResourceUtil.findColorIdByName(context, "epd_strip_progress_fg")));
        textPaint.setColor(getResources().getColor(EfunResourceUtil.findColorIdByName(context, "epd_strip_progress_text")));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so 150 draws as full and -5 as empty.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setText(String text) {
        // null is stored as an empty text so onDraw never receives null.
        this.text = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A radius of half the height gives round ends.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // rect is reused and only its right edge moves: progress 40 on a 200px view gives 80.
        rect.right = getWidth() * progress / 100f;
        canvas.drawRoundRect(rect, radius, radius, fillPaint);
        textPaint.setTextSize(getHeight() * 0.7f);
        // ascent is negative, so this baseline puts the middle of the text at the middle of the
        // view.
        canvas.drawText(text, getWidth() / 2f, (getHeight() - textPaint.ascent() - textPaint.descent()) / 2f, textPaint);
    }
}
