/*
 * Builds a tab page of video sections from the platform configuration. onCreate goes through the
 * configured module tree and keeps the open children of entry "2" and its sub-entry "2-1". Each
 * one becomes a BaseModuleInfo that uses CommuVideoFr as its page fragment. The pager adapter is
 * built there over that list with the child fragment manager. onActivityCreated then attaches it
 * to the view pager and links the tab strip, so the list has to be filled before the view is
 * created.
 */
package epd.module.Community.video;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.efun.core.tools.EfunResourceUtil;
import com.flyco.tablayout.SlidingTabLayout;

import epd.config.PlatformContext;
import epd.config.bean.ConfigInfo;
import epd.event.util.PlatformEventUtil;
import epd.module.Common.base.BaseContainFragment;
import epd.module.Common.base.adapter.BaseModuleFrAdapter;
import epd.module.Common.base.bean.BaseModuleInfo;
import epd.module.Community.video.view.CommuVideoFr;
import epd.module.FragmentContainerActivity;
import epd.widget.CustomViewPager;

import java.util.ArrayList;

/**
 * 视频攻略
 */

public class VideoContainFr extends BaseContainFragment {
    SlidingTabLayout mTabLayout;
    CustomViewPager mViewPager;
    ArrayList<BaseModuleInfo> moduleBeens = new ArrayList<>();
    BaseModuleFrAdapter fragmentPagerAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((FragmentContainerActivity) getActivity()).setBackImage(EfunResourceUtil.findDrawableIdByName(getActivity(), "epd_commu_btn_back"));
        // Cleared first so that building this again does not add the same tabs twice.
        moduleBeens.clear();
        for (ConfigInfo.EpdresquetBean moduleBean : PlatformContext.getInstance().getEpdResquet()) {
            switch (moduleBean.getId()) {
                case "2":
                    for (ConfigInfo.EpdresquetBean.SubListBeanX beanX : moduleBean.getSubList()) {
                        switch (beanX.getId()) {
                            case "2-1":
                                for (ConfigInfo.EpdresquetBean.SubListBeanX.SubListBean bean : beanX.getSubList()) {
                                    // Closed sub-entries get no tab; if none are open, the adapter
                                    // gets an empty list.
                                    if (bean.isIsOpen()) {
                                        BaseModuleInfo moduleInfo = new BaseModuleInfo(bean.getName(), CommuVideoFr.class.getName(), bean.getId());
                                        moduleInfo.setId(bean.getId());
                                        moduleBeens.add(moduleInfo);
                                    }
                                }
                                break;
                        }
                    }
                    break;
            }
        }

        fragmentPagerAdapter = new BaseModuleFrAdapter(getChildFragmentManager(), moduleBeens);
    }

    @Override
    protected int LayoutId() {
        return EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_fr_commu_video");
    }

    @Override
    protected void onActivityCreated(@Nullable View view, Bundle bundle) {
        mTabLayout = (SlidingTabLayout) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "tab_commu_video"));
        mViewPager = (CustomViewPager) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "mViewPager"));
        mViewPager.setPagingEnabled(false);
        mViewPager.setAdapter(fragmentPagerAdapter);
        // The tab strip reads its tabs from the pager's adapter, so the adapter has to be set
        // first.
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
