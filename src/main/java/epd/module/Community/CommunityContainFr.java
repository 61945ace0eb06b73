/*
 * Builds the community home screen: a banner carousel above a grid of sub-module entries. onCreate
 * turns the open sub-entries of the configuration entry with id "2" into grid items, builds both
 * adapters and starts the banner request. onActivityCreated then binds the views to those
 * adapters. When the banner reply arrives it refills the shared imageViews and resultBeens lists,
 * rebuilds the dot row and re-attaches the pager adapter. A grid tap asks the hosting
 * FragmentContainerActivity to swap in the chosen module and switches its title bar to back-button
 * mode.
 */
package epd.module.Community;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.efun.core.tools.EfunResourceUtil;
import com.efun.core.tools.EfunStringUtil;
import com.efun.core.tools.EfunToast;
import com.google.gson.Gson;

import epd.config.PlatformContext;
import epd.config.bean.ConfigInfo;
import epd.event.util.PlatformEventUtil;
import epd.module.Common.base.BaseContainFragment;
import epd.module.Common.base.adapter.BaseModuleGridAdapter;
import epd.module.Common.base.bean.BaseModuleInfo;
import epd.module.Common.view.CommonWebFr;
import epd.module.Community.adapter.CommunityBannerAdapter;
import epd.module.Community.summary.CommuSumContainFr;
import epd.module.Community.summary.bean.CommuBannerBean;
import epd.module.Community.video.VideoContainFr;
import epd.module.FragmentContainerActivity;
import epd.utils.CommonUtil;
import epd.utils.HttpUtil.EpdRequestClient;
import epd.utils.HttpUtil.bean.EpdRequestBean;
import epd.utils.HttpUtil.callback.EpdRequestCallback;
import epd.utils.log.PlatformLogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class CommunityContainFr extends BaseContainFragment {

    /**
     * Found in onActivityCreated. The banner callback also uses it to re-attach the adapter.
     */
    ViewPager mViewPager;
    private LinearLayout llViewPagerPoint;

    GridView mModuleGrid;
    /**
     * Banner entries from the last successful reply. They are shared with CommunityBannerAdapter,
     * so refilling this list in place changes what the adapter sees.
     */
    ArrayList<CommuBannerBean.ResultBean> resultBeens = new ArrayList<>();
    /**
     * One view per banner page, also shared with the pager adapter. The dot row always gets one
     * dot per entry here.
     */
    ArrayList<ImageView> imageViews = new ArrayList<>();
    /**
     * Grid items built in onCreate. A click position indexes straight into this list, so its order
     * must match the adapter's.
     */
    ArrayList<BaseModuleInfo> moduleBeens = new ArrayList<>();
    BaseModuleGridAdapter moduleGridAdapter;
    PagerAdapter pagerAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cleared first so that a re-created fragment does not add the configured modules a second
        // time.
        moduleBeens.clear();
        for (ConfigInfo.EpdresquetBean moduleBean : PlatformContext.getInstance().getEpdResquet()) {
            if ("2".equals(moduleBean.getId())) {
                for (ConfigInfo.EpdresquetBean.SubListBeanX beanX : moduleBean.getSubList()) {
                    // Closed sub-entries are skipped, so they get no grid cell at all.
                    if (beanX.isIsOpen()) {
                        // Ids "2-1" and "2-2" open dedicated fragments. Any other id opens
                        // CommonWebFr, and only that case passes the entry's URL on.
                        switch (beanX.getId()) {
                            case "2-1":
                                BaseModuleInfo commuVideoBean = new BaseModuleInfo(beanX.getName(), VideoContainFr.class.getName(), beanX.getId());
                                commuVideoBean.setIcon(beanX.getIcon());
                                moduleBeens.add(commuVideoBean);
                                break;
                            case "2-2":
                                BaseModuleInfo commuSummaryBean = new BaseModuleInfo(beanX.getName(), CommuSumContainFr.class.getName(), beanX.getId());
                                commuSummaryBean.setIcon(beanX.getIcon());
                                moduleBeens.add(commuSummaryBean);
                                break;
                            default:
                                BaseModuleInfo commuWebBean = new BaseModuleInfo(beanX.getName(), CommonWebFr.class.getName(), beanX.getId());
                                commuWebBean.setIcon(beanX.getIcon());
                                commuWebBean.setUrl(beanX.getUrl());
                                moduleBeens.add(commuWebBean);
                                break;
                        }
                    }
                }
            }
        }
        // Both adapters are built before any view exists, so onActivityCreated can bind them at
        // once, even before the banner data arrives.
        moduleGridAdapter = new BaseModuleGridAdapter(moduleBeens, getActivity());
        pagerAdapter = new CommunityBannerAdapter(getActivity(), imageViews, resultBeens);

        // The banner request starts in onCreate, so its callback can arrive after the fragment is
        // gone. That is why onSuccess and onError check isRemoving and getActivity first.
        loadData(new EpdRequestCallback() {
            @Override
            public void onSuccess(String result) {
                if (isRemoving() || getActivity() == null) {
                    return;
                }
                PlatformLogUtil.logI("result:" + result);

                Gson gson = new Gson();
                CommuBannerBean commuBannerBean = gson.fromJson(result, CommuBannerBean.class);

                // Only a reply whose code is "1000" touches the banner. For any other code the
                // previous pages and dots stay as they were.
                if (EfunStringUtil.isNotEmpty(commuBannerBean.getCode()) && "1000".equals(commuBannerBean.getCode())) {
                    imageViews.clear();
                    resultBeens.clear();
                    resultBeens.addAll(commuBannerBean.getResult());
                    // An empty result still gets three copies of a local placeholder image. This
                    // keeps the carousel and dot row from being empty, which initViewPagerPoint
                    // relies on.
                    if (resultBeens.size() == 0) {
                        for (int i = 0; i < 3; i++) {
                            ImageView imageView = new ImageView(getActivity());
                            imageView.setImageResource(CommonUtil.getEfunOrQfunDrawableId(getActivity(), "commu_banner"));
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            imageViews.add(imageView);
                        }

                    } else {
                        for (CommuBannerBean.ResultBean bean : resultBeens) {
                            ImageView imageView = new ImageView(getActivity());
                            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                            // isPortrait was set in onAttach, before this request started. A
                            // portrait screen loads the small picture and landscape loads the big
                            // one.
                            Glide.with(getActivity()).load(isPortrait ? bean.getSmallpic() : bean.getBigpic()).into(imageView);
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            imageViews.add(imageView);
                        }
                    }
                    // Dots are rebuilt before the adapter is re-attached, so the row matches the
                    // new page count, for example three dots for three results.
                    initViewPagerPoint();
                    if (pagerAdapter != null) {
                        // Setting the adapter again resets the pager to its first page, which
                        // matches the dot selected by initViewPagerPoint.
                        mViewPager.setAdapter(pagerAdapter);
                        pagerAdapter.notifyDataSetChanged();
                    }
                }
            }
            @Override
            public void onError() {
                if (isRemoving() || getActivity() == null) {
                    return;
                }
                // On a failed request only a toast is shown. The banner keeps whatever pages it
                // had before.
                EfunToast.showL(getActivity(), "timeOut");
            }
        });

    }

    @Override
    protected int LayoutId() {
        return EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_fr_commu_contain");
    }

    @Override
    protected void onActivityCreated(View view, Bundle bundle) {
        ((FragmentContainerActivity) getActivity()).getIvBack().setVisibility(View.GONE);
        ((FragmentContainerActivity) getActivity()).setCloseImage(EfunResourceUtil.findDrawableIdByName(getActivity(), "epd_commu_btn_close"));
        ((FragmentContainerActivity) getActivity()).setTitleAndColor(EfunResourceUtil.findStringByName(getActivity(), "epd_community"), EfunResourceUtil.findColorIdByName(getActivity(), "epd_green_3bb273"));

        // View ids are looked up by resource name at run time, so the layout must define views
        // with these exact names.
        mModuleGrid = (GridView) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "commun_girdview"));
        mViewPager = (ViewPager) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "mViewPager"));
        llViewPagerPoint = (LinearLayout) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "ll_view_pager_point"));

        // pagerAdapter may still have no pages here. The banner callback fills it later through
        // the shared lists.
        mViewPager.setAdapter(pagerAdapter);
        mModuleGrid.setAdapter(moduleGridAdapter);
        // Back from a sub-module gives a new, empty dot row for the pages already loaded.
        if (!imageViews.isEmpty()) {
            initViewPagerPoint();
        }
    }

    /**
     * Sends a GET request for banner pictures, using the game code and area taken from
     * PlatformContext. The reply goes to the callback given by onCreate.
     */
    private void loadData(EpdRequestCallback epdRequestCallback) {
        HashMap<String, String> sumInfoMap = new HashMap<>();
        sumInfoMap.put("gameCode", PlatformContext.getInstance().getGameCode());
        sumInfoMap.put("module", "sdkBanner");
        sumInfoMap.put("platform", PlatformContext.getInstance().getArea());

        // The URL is the base stored under "efunPlatformPreferredUrl" in the platform URL map,
        // followed by the banner endpoint path.
        EpdRequestBean bean = new EpdRequestBean.Builder()
                .params(sumInfoMap)
                .url(PlatformContext.getInstance().getPlatUrlMaps().get("efunPlatformPreferredUrl") + "uppic_getPic.shtml")
                .callback(epdRequestCallback)
                .build();
        EpdRequestClient.newCall(bean, getActivity(), EpdRequestClient.EnumRequest.GET).execute();
    }


    @Override
    protected void setOnClickEvent() {
        if (mModuleGrid != null) {
            // The click handler re-reads moduleBeens at click time, so position 2 opens the third
            // configured module, with its name as the title.
            mModuleGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ((FragmentContainerActivity) getActivity()).replaceFr(moduleBeens.get(position));
                    ((FragmentContainerActivity) getActivity()).setTitleAndColor(moduleBeens.get(position).getName(), EfunResourceUtil.findColorIdByName(getActivity(), "epd_green_3bb273"));
                    ((FragmentContainerActivity) getActivity()).getIvBack().setVisibility(View.VISIBLE);
                    ((FragmentContainerActivity) getActivity()).setBackImage(EfunResourceUtil.findDrawableIdByName(getActivity(), "epd_commu_btn_back"));
                }
            });
        }
        // Only page selection matters here. It keeps exactly one dot, the one at the selected
        // position, marked selected.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The loop walks the current dot count, so it follows any rebuild done by
                // initViewPagerPoint.
                for (int i = 0; i < llViewPagerPoint.getChildCount(); i++) {
                    if (i == position) {
                        llViewPagerPoint.getChildAt(position).setSelected(true);
                    } else {
                        llViewPagerPoint.getChildAt(i).setSelected(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected String getModuleId() {
        return PlatformEventUtil.getModuleIdWithBundle(this);
    }


    public void initViewPagerPoint() {
        // Old dots are removed first, so repeated calls never stack extra dots.
        llViewPagerPoint.removeAllViews();
        for (int i = 0; i < imageViews.size(); i++) {   // 根据viewpager的数量动态的添加小圆点 (有多少页面就添加多少个小圆点)
            ImageView imageView = (ImageView) LayoutInflater.from(getActivity()).inflate(EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_commu_contain_point"), llViewPagerPoint, false);
            llViewPagerPoint.addView(imageView);
        }
        // Needs at least one dot. Both callers guarantee this: the banner callback always adds one
        // or more pages, and onActivityCreated checks for an empty list first.
        llViewPagerPoint.getChildAt(0).setSelected(true);
    }


    /**
     * Decides which banner image size is loaded. It is fixed at attach time and does not change on
     * later rotation.
     */
    private boolean isPortrait = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? true : false;
    }
}
