/*
 * Copies the hot and all AreaBean lists given through the setters into CountryBean lists, builds a
 * CountryListView with the hot entries, and wires every tap. Back closes the picker, a hot button
 * or list row returns that country, and the letter strip scrolls the list and flashes the overlay.
 * The setters must run before onCreateView, which reads the lists once; after that only the copies
 * are used. Returning a result calls the target's onActivityResult directly and then pops the back
 * stack, so the picker is expected to be the top back-stack entry.
 */
package epd.module.Person;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import epd.config.constant.CommonConstants;
import epd.module.Person.adapter.CountryListAdapter;
import epd.module.Person.bean.CountryBean;
import epd.module.Person.security.info.bean.AreaBean;
import epd.widget.CountryListView;
import epd.widget.LetterListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The country picker, opened full screen over the screen that wants a country (its target
 * fragment): the hot countries, then all countries (given sorted by name) under their first
 * letters, with the A-Z strip. Tapping a letter jumps to its section and shows the letter in the
 * overlay for a moment. Choosing a country hands it to the target's onActivityResult (result 101,
 * extra "data" a CountryBean) and closes the picker; back closes it with no result. The argument
 * "isNeedToHideAreaCode" hides the codes.
 */
public class CountryListFragment extends Fragment {

    /**
     * Milliseconds the letter overlay stays visible after the last letter touch.
     */
    private static final long OVERLAY_SHOW_TIME = 1000;

    /**
     * Empty by default, so a picker opened without the setters shows no countries instead of
     * failing.
     */
    private List<AreaBean.AllBean> allCountryList = new ArrayList<>();
    private List<AreaBean.HotBean> hotCountryList = new ArrayList<>();

    public void setAllCountryList(List<AreaBean.AllBean> allCountryList) {
        this.allCountryList = allCountryList;
    }

    public void setHotCountryList(List<AreaBean.HotBean> hotCountryList) {
        this.hotCountryList = hotCountryList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments count as false, so the codes are shown.
        boolean hideCode = getArguments() != null && getArguments().getBoolean("isNeedToHideAreaCode");
        List<CountryBean> hot = new ArrayList<>();
        for (AreaBean.HotBean bean : hotCountryList) {
            hot.add(new CountryBean(bean.getAreaName(), bean.getAreaCode()));
        }
        final List<CountryBean> all = new ArrayList<>();
        for (AreaBean.AllBean bean : allCountryList) {
            all.add(new CountryBean(bean.getAreaName(), bean.getAreaCode()));
        }

        // The view builds one clickable view per hot country and exposes them through
        // getViewCodeMap.
        CountryListView view = new CountryListView(getActivity(), 0, hot, hideCode);
        // Touches must not reach the screen underneath.
        view.setClickable(true);
        view.getBackBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // Each hot view's listener holds its own final map entry, so a tap returns that view's
        // country.
        for (final Map.Entry<View, CountryBean> entry : view.getViewCodeMap().entrySet()) {
            entry.getKey().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(entry.getValue());
                }
            });
        }
        final ListView lv = view.getLv();
        lv.setAdapter(new CountryListAdapter(getActivity(), all, hideCode));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // List positions count the header views first. For example, with one header,
                // position 1 is all.get(0). Taps on a header fall outside 0..size-1 and are
                // ignored.
                int index = position - lv.getHeaderViewsCount();
                if (index >= 0 && index < all.size()) {
                    choose(all.get(index));
                }
            }
        });
        final TextView overlay = view.getLetterOverlay();
        // A single shared Runnable, so removeCallbacks can cancel the pending hide when another
        // letter is touched.
        final Runnable hideOverlay = new Runnable() {
            @Override
            public void run() {
                overlay.setVisibility(View.INVISIBLE);
            }
        };
        view.getLetterListView().setOnTouchingLetterChangedListener(new LetterListView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                // A linear scan for the first trimmed, upper-cased name that starts with the
                // letter; because the list is sorted by name, the first hit begins that letter's
                // section. If nothing matches, the scroll position stays as it is, but the letter
                // is still shown.
                for (int i = 0; i < all.size(); i++) {
                    if (all.get(i).getCountryName().trim().toUpperCase().startsWith(letter)) {
                        lv.setSelection(i + lv.getHeaderViewsCount());
                        break;
                    }
                }
                overlay.setText(letter);
                overlay.setVisibility(View.VISIBLE);
                // The earlier hide is cancelled before the new one is posted, so the overlay stays
                // 1000 ms after the latest touch, not after the first.
                overlay.removeCallbacks(hideOverlay);
                overlay.postDelayed(hideOverlay, OVERLAY_SHOW_TIME);
            }
        });
        return view;
    }

    private void choose(CountryBean country) {
        // Without a target, nothing is returned and the picker just closes.
        Fragment target = getTargetFragment();
        if (target != null) {
            Intent data = new Intent();
            data.putExtra("data", country);
            // Called directly rather than through the framework, with the request code the target
            // was set with and RESULT_COUNTRY_CODE as the result.
            target.onActivityResult(getTargetRequestCode(), CommonConstants.FragmentReturnCode.RESULT_COUNTRY_CODE, data);
        }
        close();
    }

    private void close() {
        // Null once the fragment is detached; there is then nothing to pop.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }
}
