package rsdk.webgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HandlingEventsImpleTest {

    private final int[] calls = new int[1];

    private AlertDialog tapCorners(String taps) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        View view = new View(activity);
        HandlingEventsImple.setHandlingEventsOnClickListener(activity, view, () -> calls[0]++);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        for (char tap : taps.toCharArray()) {
            float x = tap == '1' ? 1 : width - 1;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        }
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void enter(AlertDialog dialog, String password) {
        findEditText(dialog.getWindow().getDecorView()).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void eightCornerTapsOpenThePasswordDialogAndTheRightPasswordCallsBack() {
        AlertDialog dialog = tapCorners("12121122");
        enter(dialog, "ray8888");
        assertEquals(1, calls[0]);
    }

    @Test
    public void aWrongPasswordOrAWrongSequenceDoesNotCallBack() {
        enter(tapCorners("12121122"), "wrong");
        assertEquals(0, calls[0]);
        ShadowDialog.reset();
        assertNull(tapCorners("12121121"));
    }
}
