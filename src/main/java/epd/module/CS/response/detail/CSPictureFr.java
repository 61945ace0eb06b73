/*
 * Shows the pictures in a ViewPager. Its adapter creates one ImageView per URL when the pager asks
 * for a page and loads the picture into it through ImageManager. It removes that view again when
 * the pager drops the page. The URL list is read from the arguments once, in onActivityCreated,
 * and the adapter uses that same list for both its count and its pages. Tapping any page pops the
 * back stack, which closes the whole viewer rather than moving to another page.
 */
package epd.module.CS.response.detail;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.efun.core.tools.EfunResourceUtil;

import epd.base.BaseFragment;
import epd.event.util.PlatformEventUtil;
import epd.utils.image.ImageManager;

import java.util.ArrayList;

/**
 * A thread row's pictures full screen (KEY_URLS), opened at the tapped one (KEY_INDEX); swipe to
 * the others, tap to close.
 */
public class CSPictureFr extends BaseFragment {

    /**
     * Argument key for an ArrayList<String> of picture URLs. It has to be present, because
     * getCount reads its size without a null check.
     */
    public static final String KEY_URLS = "urls";
    public static final String KEY_INDEX = "index";

    private ViewPager mViewPager;

    @Override
    protected int LayoutId() {
        return EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_fr_cs_picture");
    }

    @Override
    protected void onActivityCreated(View view, Bundle savedInstanceState) {
        final ArrayList<String> urls = getArguments().getStringArrayList(KEY_URLS);
        mViewPager = (ViewPager) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "vp_cs_picture"));
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is its own ImageView, so a view matches its key only when they are the
                // same object.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(getActivity());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Pages are built on demand, so only the pages the pager keeps alive hold a loaded
                // picture.
                ImageManager.displayImage(urls.get(position), imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getFragmentManager().popBackStack();
                    }
                });
                // The page must be added to the container here. Returning it also makes it the key
                // that destroyItem later receives.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Set after the adapter so the index refers to its pages. If KEY_INDEX is missing, getInt
        // returns 0 and the first picture opens.
        mViewPager.setCurrentItem(getArguments().getInt(KEY_INDEX));
    }

    @Override
    protected void setOnClickEvent() {
    }

    @Override
    protected String getModuleId() {
        return PlatformEventUtil.getModuleIdWithBundle(this);
    }
}
