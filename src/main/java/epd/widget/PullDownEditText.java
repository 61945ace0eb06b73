/*
 * A single-line TextView that draws a small filled triangle in its text colour at the right edge,
 * with right padding so the text stops short of it.
 */
package epd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A read-only field that opens a choice when tapped (a spinner): it shows the chosen text, with a
 * down arrow at its right end.
 */
public class PullDownEditText extends TextView {

    private final Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrow = new Path();

    public PullDownEditText(Context context) {
        this(context, null);
    }

    public PullDownEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setGravity(Gravity.CENTER_VERTICAL);
        // Adds one text size of right padding. That is more than the arrow and its margin take up
        // (three quarters of a text size), so the text stops before the arrow.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + (int) getTextSize(), getPaddingBottom());
    }

    public void setNormalText(String text) {
        setText(text);
    }

    public String getNormalText() {
        return getText().toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For 40px text: size is 20, and the triangle runs from x = width-30 to width-10 along y =
        // (height-10)/2. It points down 10px, which centres it on the height.
        float size = getTextSize() / 2;
        float right = getWidth() - size / 2;
        float top = (getHeight() - size / 2) / 2;
        arrow.reset();
        arrow.moveTo(right - size, top);
        arrow.lineTo(right, top);
        arrow.lineTo(right - size / 2, top + size / 2);
        arrow.close();
        arrowPaint.setColor(getCurrentTextColor());
        canvas.drawPath(arrow, arrowPaint);
    }
}
