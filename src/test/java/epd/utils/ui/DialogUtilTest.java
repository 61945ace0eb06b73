/*
 * Checks two dialogs built by DialogUtil by acting as the user on them. The single-choice dialog
 * reports the tapped row's position, and the multi-choice dialog starts with the given keys
 * checked and reports the keys still checked on confirm. Each test builds a plain Activity,
 * records callback values in a shared list and compares that list's toString() with the expected
 * outcome.
 */
package epd.utils.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import epd.module.Person.bean.DialogItemInfo;
import rsdk.webgame.App;
import rsdk.webgame.AppRunner;

@RunWith(AppRunner.class)
public class DialogUtilTest {

    /**
     * Collects what the dialogs' callbacks pass back; each test method gets a new instance, so the
     * list starts empty.
     */
    private final List<String> chosen = new ArrayList<>();

    @Test
    public void theSingleChoiceDialogReturnsTheTappedRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The three -1 arguments fill DialogUtil's int parameters; the callback turns the tapped
        // position into text.
        Dialog dialog = DialogUtil.paramListDialog(new String[]{"学生", "教师", "医生"}, activity, -1, -1, -1,
                position -> chosen.add(String.valueOf(position)));
        // Searches every TextView in the dialog's window and clicks the one that shows the third
        // entry. Position 2 therefore becomes "2", and the list prints as "[2]".
        for (TextView row : App.views(dialog, TextView.class)) {
            if (row.getText().toString().equals("医生")) {
                row.performClick();
            }
        }
        assertEquals("[2]", chosen.toString());
    }

    @Test
    public void theMultiChoiceDialogStartsWithTheGivenKeysAndReturnsTheCheckedOnes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<DialogItemInfo> items = new ArrayList<>();
        // Each "key:value" string is split at the colon, so "2:策略" gives key "2" and value "策略".
        for (String kv : new String[]{"1:角色扮演", "2:策略", "3:休闲"}) {
            DialogItemInfo item = new DialogItemInfo();
            item.setKey(kv.split(":")[0]);
            item.setValue(kv.split(":")[1]);
            items.add(item);
        }
        AlertDialog dialog = (AlertDialog) DialogUtil.paramListMultiCheckDialog(activity, items, new String[]{"2"},
                keys -> chosen.addAll(keys));
        // Runs queued main-thread work so the dialog's list has its items and check states before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Key "2" is the second item, so the preselected key must show as position 1 checked.
        assertEquals(true, dialog.getListView().isItemChecked(1));
        assertEquals("角色扮演|策略|休闲|", App.text(dialog.getListView()));
        // Each click toggles a row: position 0 becomes checked, position 1 becomes unchecked and
        // position 2 becomes checked. That leaves keys 1 and 3, which is the "[1, 3]" the positive
        // button should report.
        shadowOf(dialog.getListView()).performItemClick(0);
        shadowOf(dialog.getListView()).performItemClick(1);
        shadowOf(dialog.getListView()).performItemClick(2);
        App.click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("[1, 3]", chosen.toString());
    }
}
