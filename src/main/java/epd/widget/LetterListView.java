/*
 * Draws 26 letter rows, each an equal share of the view's height, and maps a touch's height to one
 * row. While a finger is down, the chosen row is drawn bold and black and the view gets a light
 * tint as background. Any other action clears both.
 */
package epd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.efun.core.tools.EfunResourceUtil;

import epd.config.constant.CommonConstants;

/**
 * The A-Z strip beside a list: the letters fill its height from top to bottom, and touching or
 * sliding over one reports that letter. sign 7 (help centre) draws the letters in the help-centre
 * colour, any other sign in the phone-login colour.
 */
public class LetterListView extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int letterColor;
    /**
     * Index of the letter under the finger, or -1 when none is touched.
     */
    private int choose = -1;
    private OnTouchingLetterChangedListener listener;

    public LetterListView(Context context, int sign) {
        super(context);
        letterColor = context.getResources().getColor(EfunResourceUtil.findColorIdByName(context,
                sign == CommonConstants.WidgetSign.HELP_CENTER ? "epd_btn_help_center" : "epd_btn_phone_login"));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = getHeight() / (float) LETTERS.length;
        // The smaller of 80% of a row's height and 60% of the width, so letters fit either a short
        // or a narrow strip.
        paint.setTextSize(Math.min(itemHeight * 0.8f, getWidth() * 0.6f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setFakeBoldText(i == choose);
            paint.setColor(i == choose ? Color.BLACK : letterColor);
            // The baseline sits a fifth of a row above the row's bottom: with 20px rows, letter i
            // sits at 20(i+1) - 4.
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * (i + 1) - itemHeight * 0.2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Truncates toward zero: with height 520, y 130 gives 6.5, so 6, which is G. A finger
        // below the bottom gives 26 or more, and the range check ignores it.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(0x22000000);
                // The listener hears a letter only when it differs from the last one, not on every
                // move.
                if (index >= 0 && index < LETTERS.length && index != choose) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                return true;
            default:
                setBackgroundColor(Color.TRANSPARENT);
                choose = -1;
                invalidate();
                return true;
        }
    }
}
