/*
 * Checks EditTextWrapper on a hand-built form in the running app: a field tagged password, a clear
 * button, an alert image and a second field that takes focus. The wrapper is created while focus
 * is on the other field, so it starts unfocused with a grey icon. The clear button must then show
 * only while the field has both focus and text, and the icon turns green with focus.
 */
package com.peltetra.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;

import rsdk.webgame.App;
import rsdk.webgame.AppRunner;

/** A password field of the running app wrapped by EditTextWrapper. */
@RunWith(AppRunner.class)
public class EditTextWrapperTest {

    /**
     * Expected ARGB colours of the field's left icon, without focus and with focus.
     */
    private static final int GREY = 0xFF9E9E9E;
    private static final int GREEN = 0xFF43A047;

    private static int iconColour(EditText field) {
        // Index 0 of the compound drawables is the left icon, a GradientDrawable; its default
        // colour is compared.
        return ((GradientDrawable) field.getCompoundDrawables()[0]).getColor().getDefaultColor();
    }

    @Test
    public void theClearButtonShowsOnlyWithFocusAndTextAndTheIconFollowsFocus() throws Exception {
        App app = App.start();
        LinearLayout form = new LinearLayout(app.activity);
        EditText field = new EditText(app.activity);
        EditText other = new EditText(app.activity);
        ImageView clear = new ImageView(app.activity);
        ImageView alert = new ImageView(app.activity);
        field.setTag("password");
        clear.setVisibility(View.GONE);
        alert.setVisibility(View.GONE);
        form.addView(field);
        form.addView(clear);
        form.addView(alert);
        form.addView(other);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The form must be attached to the activity
        // so that focus requests take effect.
        app.activity.addContentView(form, new LinearLayout.LayoutParams(-1, -2));
        other.requestFocus();
        EditTextWrapper wrapper = new EditTextWrapper(field, clear, alert);
        assertEquals(GREY, iconColour(field));

        wrapper.setText("secret");
        assertEquals(View.GONE, clear.getVisibility());
        field.requestFocus();
        assertEquals(View.VISIBLE, clear.getVisibility());
        assertEquals(GREEN, iconColour(field));

        clear.performClick();
        // Runs posted main-looper work so the clearing and its visibility change are done before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", wrapper.getText());
        assertEquals(View.GONE, clear.getVisibility());
        wrapper.setText("again");
        assertEquals(View.VISIBLE, clear.getVisibility());

        wrapper.alert();
        assertEquals(View.VISIBLE, alert.getVisibility());
        assertEquals(View.GONE, clear.getVisibility());
        // Advancing the clock by 3000 ms hides the alert and brings the clear button back, since
        // the field still has focus and text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(View.GONE, alert.getVisibility());
        assertEquals(View.VISIBLE, clear.getVisibility());

        other.requestFocus();
        assertEquals(View.GONE, clear.getVisibility());
        assertEquals(GREY, iconColour(field));
    }
}
