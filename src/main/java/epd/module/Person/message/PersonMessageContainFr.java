/*
 * Hosts the personal message pages as tabs, building the tab list from the platform's module
 * configuration and binding it to a non-swipeable pager and its sliding tab strip.
 * onActivityCreated runs initView before initData, because initData hands the adapter to
 * mViewPager and attaches stl, which initView sets. initData walks the configuration three levels
 * deep and keeps only enabled leaf entries, so both the tabs and their order come from the
 * configuration. Each kept leaf becomes a BaseModuleInfo naming the fragment class the adapter
 * should show.
 */
package epd.module.Person.message;

import android.os.Bundle;
import android.view.View;

import com.efun.core.tools.EfunResourceUtil;
import com.flyco.tablayout.SlidingTabLayout;

import epd.config.PlatformContext;
import epd.config.bean.ConfigInfo;
import epd.event.util.PlatformEventUtil;
import epd.module.Common.base.BaseContainFragment;
import epd.module.Common.base.adapter.BaseModuleFrAdapter;
import epd.module.Common.base.bean.BaseModuleInfo;
import epd.module.Common.view.LazyLoadWebFr;
import epd.module.FragmentContainerActivity;
import epd.module.Person.message.comment.view.PersonMessageCommentFr;
import epd.widget.CustomViewPager;

import java.util.ArrayList;

public class PersonMessageContainFr extends BaseContainFragment {
    private SlidingTabLayout stl;
    private CustomViewPager mViewPager;

    BaseModuleFrAdapter fragmentPagerAdapter;
    ArrayList<BaseModuleInfo> moduleBeens = new ArrayList<>();

    @Override
    protected int LayoutId() {
        return EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_fr_person_msg_contain");
    }

    @Override
    protected void onActivityCreated(View view, Bundle savedInstance) {
        // Reversing these calls would touch mViewPager and stl before they are found.
        initView(view);
        initData(savedInstance);
    }

    private void initData(Bundle savedInstance) {
        // Clearing first keeps a repeated call from adding each tab twice.
        moduleBeens.clear();

        // Only top-level entries are checked for null; sub-lists and their entries are used as
        // returned.
        for (ConfigInfo.EpdresquetBean moduleBean : PlatformContext.getInstance().getEpdResquet()) {
            if (moduleBean == null)
                continue;
            // Only the top entry with id "1" and its child "1-3" are searched; all other ids are
            // skipped.
            switch (moduleBean.getId()) {
                case "1":
                    for (ConfigInfo.EpdresquetBean.SubListBeanX beanX : moduleBean.getSubList()) {
                        switch (beanX.getId()) {
                            case "1-3":
                                for (ConfigInfo.EpdresquetBean.SubListBeanX.SubListBean bean : beanX.getSubList()) {
                                    // Disabled leaves produce no tab. If no leaf is enabled, the
                                    // adapter gets an empty list and no tab shows.
                                    if (!bean.isIsOpen())
                                        continue;
                                    switch (bean.getId()) {
                                        case "1-3-2"://互动消息
                                            BaseModuleInfo moduleCommentInfo = new BaseModuleInfo(bean.getName(), PersonMessageCommentFr.class.getName(), bean.getId());
                                            moduleBeens.add(moduleCommentInfo);
                                            break;
                                        case "1-3-1"://邮件系统
                                            // The web page tab also needs the leaf's URL, which
                                            // the comment tab does not take.
                                            BaseModuleInfo commuWebBean = new BaseModuleInfo(bean.getName(), LazyLoadWebFr.class.getName(), bean.getId());
                                            commuWebBean.setUrl(bean.getUrl());
                                            moduleBeens.add(commuWebBean);
                                            break;
                                    }
                                }
                                break;
                        }
                    }
                    break;
            }
        }

        // The child fragment manager nests the page fragments inside this fragment rather than in
        // the activity.
        fragmentPagerAdapter = new BaseModuleFrAdapter(getChildFragmentManager(), moduleBeens);
        mViewPager.setAdapter(fragmentPagerAdapter);
        stl.setViewPager(mViewPager);
    }

    private void initView(View view) {
        ((FragmentContainerActivity) getActivity()).showTitleView();
        // The host activity must be a FragmentContainerActivity, because initView casts to it in
        // order to show the title bar.
        stl = view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "stl_person_msg"));
        mViewPager = view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "vp_person_msg"));
        mViewPager.setPagingEnabled(false);//禁止滑动
    }

    @Override
    protected String getModuleId() {
        return PlatformEventUtil.getModuleIdWithBundle(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
