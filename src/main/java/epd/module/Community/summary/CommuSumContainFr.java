/*
 * Builds the four tab entries in onCreate and wraps them in a BaseModuleFrAdapter on the child
 * fragment manager. Each entry holds the page fragment's class name, its title string resource and
 * this screen's module id. onActivityCreated ties a SlidingTabLayout to a CustomViewPager that
 * uses that adapter. The adapter creates each tab's fragment from its class name the first time
 * that page is needed.
 */
package epd.module.Community.summary;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.efun.core.tools.EfunResourceUtil;
import com.flyco.tablayout.SlidingTabLayout;

import epd.event.util.PlatformEventUtil;
import epd.module.Common.base.BaseContainFragment;
import epd.module.Common.base.adapter.BaseModuleFrAdapter;
import epd.module.Common.base.bean.BaseModuleInfo;
import epd.module.Community.summary.activity.CommuSumActivityFr;
import epd.module.Community.summary.news.CommuSumNewsFr;
import epd.module.Community.summary.notice.CommuSumNoticeFr;
import epd.module.Community.summary.strategy.CommuSumStrategyFr;
import epd.widget.CustomViewPager;

import java.util.ArrayList;

/**
 * 资讯: the summary screen ("2-2"), one tab each for activity, news, strategy and notice. Each tab
 * loads its list the first time it is shown.
 */
public class CommuSumContainFr extends BaseContainFragment {
    SlidingTabLayout mTabLayout;
    CustomViewPager mViewPager;
    ArrayList<BaseModuleInfo> moduleBeens = new ArrayList<>();
    BaseModuleFrAdapter fragmentPagerAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared first so that running onCreate again on this instance does not add the tabs
        // twice.
        moduleBeens.clear();
        // Every tab gets this screen's own module id, so all four tab fragments report under the
        // same id.
        moduleBeens.add(new BaseModuleInfo(EfunResourceUtil.findStringByName(getActivity(), "epd_commu_sum_activity"), CommuSumActivityFr.class.getName(), getModuleId()));
        moduleBeens.add(new BaseModuleInfo(EfunResourceUtil.findStringByName(getActivity(), "epd_commu_sum_news"), CommuSumNewsFr.class.getName(), getModuleId()));
        moduleBeens.add(new BaseModuleInfo(EfunResourceUtil.findStringByName(getActivity(), "epd_commu_sum_strategy"), CommuSumStrategyFr.class.getName(), getModuleId()));
        moduleBeens.add(new BaseModuleInfo(EfunResourceUtil.findStringByName(getActivity(), "epd_commu_sum_notice"), CommuSumNoticeFr.class.getName(), getModuleId()));
        // Using the child fragment manager makes this fragment, not the activity, the owner of the
        // tab fragments.
        fragmentPagerAdapter = new BaseModuleFrAdapter(getChildFragmentManager(), moduleBeens);
    }

    @Override
    protected int LayoutId() {
        return EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_fr_commu_sum");
    }

    @Override
    protected void onActivityCreated(@Nullable View view, Bundle bundle) {
        mTabLayout = (SlidingTabLayout) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "tab_commu_sum"));
        mViewPager = (CustomViewPager) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "vp_commu_sum"));
        // As in the video screen, pages change only through the tabs.
        mViewPager.setPagingEnabled(false);
        // The adapter built in onCreate is reused for each new view, so the pager picks up the
        // same entry list.
        mViewPager.setAdapter(fragmentPagerAdapter);
        // Called after the adapter is set, because the tab layout builds its tabs from the pager
        // adapter's page titles.
        mTabLayout.setViewPager(mViewPager);
    }

    @Override
    protected void setOnClickEvent() {

    }

    @Override
    protected String getModuleId() {
        return PlatformEventUtil.getModuleIdWithBundle(this);
    }
}
