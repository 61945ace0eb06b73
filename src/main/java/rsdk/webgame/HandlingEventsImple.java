/*
 * Watches touches on a view for a hidden sequence of corner taps and, once the sequence matches,
 * asks for a password before calling back. Each ACTION_DOWN in the top-left quarter-corner appends
 * "1" and in the top-right appends "2" to a buffer that is cleared once 1500 ms have passed since
 * the sequence began. When the buffer equals the organ code, a dialog with a text field opens, and
 * only a non-empty authority code typed exactly triggers the callback. Both codes are static, so
 * setOrganCode and setAuthorityCode apply to every watcher and should be called before the taps
 * happen.
 */
package rsdk.webgame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

public class HandlingEventsImple {

    /**
     * An empty value means the fixed default sequence in onTouchEvent is compared instead.
     */
    private static String mOrganCode = ""; // 机构编码
    private static String mAuthorityCode = ""; // 超级管理员权限
    private Activity mActivity = null;
    private HandlingEventsCallback mCallback = null;
    /**
     * Holds the "1"/"2" digits gathered in the current 1500 ms window.
     */
    private StringBuilder mStringBuilder = null;
    /**
     * Start of the current window in milliseconds; 0 forces the next touch to start a new one.
     */
    private long mLastClickTime = 0;

    private HandlingEventsImple(Activity activity, View view, final HandlingEventsCallback callback) {
        this.mActivity = activity;
        this.mCallback = callback;
        this.mStringBuilder = new StringBuilder();

        // The anonymous listener keeps this instance reachable, so the object created by the
        // static setter stays alive with the view.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                onTouchEvent(motionEvent);
                // Returning false lets the view still handle the touch, so the page behind it
                // works as usual.
                return false;
            }
        });
    }

    /**
     * 设置触屏事件监听器
     *
     * @param activity 上下文
     * @param view     需要监听的view
     * @param callback 事件回调
     */
    public static void setHandlingEventsOnClickListener(Activity activity, View view, final HandlingEventsCallback callback) {
        if (activity != null && view != null && callback != null) {
            // The instance is not returned; it lives only through the touch listener it
            // registered. Null arguments are silently ignored.
            new HandlingEventsImple(activity, view, callback);
        }
    }

    /**
     * 设置机构ID
     *
     * @param organCode
     */
    public static void setOrganCode(String organCode) {
        mOrganCode = organCode;
    }

    /**
     * 设置授权码
     *
     * @param authorityCode
     */
    public static void setAuthorityCode(String authorityCode) {
        mAuthorityCode = authorityCode;
    }


    private void onTouchEvent(MotionEvent event) {

        // The window is measured from the first tap, not between taps: taps at 0, 400 and 1400 ms
        // share one buffer, while a tap at 1600 ms clears it and starts over.
        if ((System.currentTimeMillis() - mLastClickTime) > 1500) {
            mLastClickTime = System.currentTimeMillis();
            mStringBuilder.setLength(0);
        }

        // Screen size is read on every touch. For a 1080x1920 screen a tap counts as a corner only
        // when Y < 480, with X < 270 for "1" and X > 810 for "2".
        WindowManager wm = mActivity.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;

        // Only the initial press counts; moves and releases of the same touch add nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int X = (int) event.getX();
                int Y = (int) event.getY();
                // top-left corner taps add "1", top-right corner taps add "2"
                if (X < width / 4 && Y < height / 4) {
                    mStringBuilder.append("1");
                } else if (X > (width / 4 * 3) && Y < height / 4) {
                    mStringBuilder.append("2");
                }

                // Taps outside the two corners add no digit, so other taps inside the window do
                // not spoil the sequence. With an organ code of "12", a top-left tap then a
                // top-right tap opens the dialog.
                String orgCode = mOrganCode.isEmpty() ? "12121122" : mOrganCode;
                if (mStringBuilder.toString().equals(orgCode)) {
                    // Clearing both the window and the buffer stops the next tap from matching
                    // again straight away.
                    mLastClickTime = 0;
                    mStringBuilder.setLength(0);
                    showAuthorizedDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The dialog is built anew each time the sequence matches.
     */
    public void showAuthorizedDialog() {
        AlertDialog.Builder editDialog = new AlertDialog.Builder(mActivity);
        final EditText editText = new EditText(mActivity);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 0, 10, 0);
        editText.setLayoutParams(params);

        editDialog.setView(editText);
        editDialog.setTitle("请输入密码");

        editDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        editDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // With no authority code set the check always fails, so the callback can never
                // run; a wrong entry just closes the dialog with no message.
                if (!mAuthorityCode.isEmpty() && editText.getText().toString().equals(mAuthorityCode)) {
                    mCallback.handlingEventsListener();
                }
            }
        });

        editDialog.show();
    }

    public interface HandlingEventsCallback {
        void handlingEventsListener();
    }

}
