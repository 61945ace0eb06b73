/*
 * Serves prebuilt ImageViews as pager pages. instantiateItem adds the view at the position to the
 * container and returns that view as the page key, and destroyItem takes it off again. Only the
 * ImageView list decides how many pages there are and what each page shows.
 */
package epd.module.Community.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import epd.module.Community.summary.bean.CommuBannerBean;

import java.util.ArrayList;

/**
 * The banner pages: one page per ImageView of the caller's list (the pictures, or the local
 * placeholders when the server has none). It keeps the caller's lists, so the caller refills them
 * and notifies.
 */
public class CommunityBannerAdapter extends PagerAdapter {

    private final Context context;
    private final ArrayList<ImageView> imageViews;
    private final ArrayList<CommuBannerBean.ResultBean> resultBeens;

    public CommunityBannerAdapter(Context context, ArrayList<ImageView> imageViews, ArrayList<CommuBannerBean.ResultBean> resultBeens) {
        this.context = context;
        this.imageViews = imageViews;
        this.resultBeens = resultBeens;
    }

    @Override
    public int getCount() {
        // The count comes from the views rather than the beans, so placeholder images count as
        // pages too.
        return imageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is its own ImageView, so a view matches a key only when they are the same
        // object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView page = imageViews.get(position);
        // A page may still sit in the pager of an earlier view of the screen (after Back).
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view from the pager but keeps it in the list, so the same ImageView is added
        // again when its page comes back.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // The pages change when the lists are refilled, so none is kept on a notify.
        return POSITION_NONE;
    }
}
