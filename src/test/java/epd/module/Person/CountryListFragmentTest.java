/*
 * Tests the country picker opened full screen over an Opener fragment, the way Person screens ask
 * for a country. setUp fetches the hot and all-area lists from StandInServer's area endpoint and
 * parses the data.area object into AreaBean, then places Opener in the container. openPicker gives
 * those lists to a fresh CountryListFragment each time and returns its CountryListView. A chosen
 * row closes the picker and delivers a CountryBean to Opener.onActivityResult, which records it as
 * a string so results can be compared in order. A second test checks that the letter overlay is
 * attached and detached along with the picker.
 */
package epd.module.Person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import epd.Platform;
import epd.module.FragmentContainerActivity;
import epd.module.Person.bean.CountryBean;
import epd.module.Person.security.info.bean.AreaBean;
import epd.widget.CountryListView;
import rsdk.webgame.App;
import rsdk.webgame.AppRunner;
import rsdk.webgame.R;
import standin.StandInServer;

@RunWith(AppRunner.class)
public class CountryListFragmentTest {

    /** The screen that asks for a country, as the Person screens do. */
    public static class Opener extends Fragment {
        /**
         * One entry per delivered result, such as "100 101 Hong Kong +852": request code, result
         * code, country name and dialing code.
         */
        final List<String> results = new ArrayList<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, android.os.Bundle state) {
            return new FrameLayout(getActivity());
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Expects the result intent to carry the chosen CountryBean under "data".
            CountryBean country = (CountryBean) data.getSerializableExtra("data");
            results.add(requestCode + " " + resultCode + " " + country.getCountryName() + " +" + country.getCode());
        }
    }

    private FragmentContainerActivity container;
    private Opener opener;
    private AreaBean areas;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        try (InputStream in = new URL(StandInServer.BASE + "/epd/platform/area/listHotAndAllArea.shtml?type=area").openStream()) {
            String reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Only data.area is kept, with its hot and all lists, which openPicker passes on
            // unchanged.
            areas = new Gson().fromJson(JsonParser.parseString(reply).getAsJsonObject()
                    .getAsJsonObject("data").get("area"), AreaBean.class);
        }
        container = Platform.container();
        opener = new Opener();
        container.replaceFr(opener, "1-2");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CountryListView openPicker() {
        CountryListFragment picker = new CountryListFragment();
        picker.setAllCountryList(areas.getAll());
        picker.setHotCountryList(areas.getHot());
        // Opener is passed as the fragment that receives the picker's result.
        container.addFrWithFullScreen(opener, picker, "", 0);
        shadowOf(Looper.getMainLooper()).idle();
        return (CountryListView) picker.getView();
    }

    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        // Null means the full-screen slot is empty, so the picker has closed.
        return container.getSupportFragmentManager().findFragmentById(R.id.epd_full_screen);
    }

    @Test
    public void listsHotAndAllCountriesJumpsByLetterAndReturnsTheChosenOne() {
        CountryListView picker = openPicker();
        ListView lv = picker.getLv();
        String header = App.text(lv.getChildAt(0));
        assertTrue(header, header.startsWith("热门国家/地区|Taiwan|886|Hong Kong|852|Malaysia|60|"));
        // Header views are subtracted, leaving the 21 rows of the all-country list.
        assertEquals(21, lv.getAdapter().getCount() - lv.getHeaderViewsCount());
        // Collapsing "||" to "|" makes an empty text in the row drop out of the comparison.
        assertEquals("A|Australia|61|", App.text(lv.getChildAt(1)).replace("||", "|"));

        View strip = picker.getLetterListView();
        // The strip is split into 26 equal bands, A to Z; the middle of the S band lies at 18.5/26
        // of the height, so a 520 px strip gives y = 370.
        float y = strip.getHeight() * ('S' - 'A' + 0.5f) / 26;
        MotionEvent down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0);
        strip.dispatchTouchEvent(down);
        assertEquals("S", picker.getLetterOverlay().getText().toString());
        assertEquals(View.VISIBLE, picker.getLetterOverlay().getVisibility());
        // After 50 ms the list has jumped to the first S country; after two more seconds the
        // overlay hides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals("Singapore", ((CountryBean) lv.getItemAtPosition(lv.getFirstVisiblePosition())).getCountryName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.INVISIBLE, picker.getLetterOverlay().getVisibility());

        // The view-code map's keys are the hot-country row views, and the Hong Kong row among them
        // is tapped.
        picker.getViewCodeMap().keySet().stream()
                .filter(row -> App.text(row).startsWith("Hong Kong|")).findFirst().get().performClick();
        assertNull(shown());
        picker = openPicker();
        // Position 19 skips the single header view and lands on Thailand in the all-country list.
        shadowOf(picker.getLv()).performItemClick(1 + 18);
        assertNull(shown());
        // Both picks arrive with request code 100 and result code 101, in the order they were
        // made.
        assertEquals("[100 101 Hong Kong +852, 100 101 Thailand +66]", opener.results.toString());

        picker = openPicker();
        // Back closes the picker without sending a result, so the count stays at two.
        picker.getBackBtn().performClick();
        assertNull(shown());
        assertEquals(2, opener.results.size());
    }

    @Test
    public void thePickerTakenOutPutBackAndTakenOutAgainKeepsItsLetterOverlayInStep() {
        CountryListView picker = openPicker();
        ViewGroup parent = (ViewGroup) picker.getParent();
        // Removing and re-adding the picker must reattach the overlay, and a final removal must
        // detach it again.
        parent.removeView(picker);
        parent.addView(picker);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.getLetterOverlay().isAttachedToWindow());
        parent.removeView(picker);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picker.getLetterOverlay().isAttachedToWindow());
    }
}
