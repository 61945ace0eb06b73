/*
 * Builds the personal-record screen: a tab strip over a pager whose pages are web fragments taken
 * from the platform configuration. onActivityCreated calls initView before initData, because
 * initData uses the pager and tab strip that initView looks up. Pages come only from configuration
 * entry "1", sub-entry "1-4". Each open item there becomes a LazyLoadWebFr page that carries the
 * item's name, id and URL.
 */
package epd.module.Person.record;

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
import epd.module.Common.view.LazyLoadWebFr;
import epd.module.FragmentContainerActivity;
import epd.widget.CustomViewPager;

import java.util.ArrayList;

public class PersonRecordContainFr extends BaseContainFragment {

    // view
    private SlidingTabLayout stl;
    private CustomViewPager mViewPager;

    /**
     * Tab descriptors, rebuilt on every initData call; the adapter receives this same list object.
     */
    ArrayList<BaseModuleInfo> moduleBeens = new ArrayList<BaseModuleInfo>();
    BaseModuleFrAdapter fragmentPagerAdapter;

    @Override
    protected int LayoutId() {

        // The layout is looked up by resource name at runtime, not through a generated constant.
        return EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_fr_person_record_contain");
    }

    @Override
    protected void onActivityCreated(@Nullable View view, Bundle bundle) {

        // Order matters: initData dereferences mViewPager and stl, so both must be assigned first.
        initView(view);
        initData(bundle);
    }

    @Override
    protected String getModuleId() {

        return PlatformEventUtil.getModuleIdWithBundle(this);
    }

    private void initView(View view) {

        ((FragmentContainerActivity) getActivity()).showTitleView();

        stl = (SlidingTabLayout) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(),
                "stl_person_record"));
        mViewPager = (CustomViewPager) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(),
                "vp_person_record"));

        // Paging is switched off on the pager, so pages are chosen through the tab strip.
        mViewPager.setPagingEnabled(false);
    }

    private void initData(Bundle bundle) {

        // The list is cleared first so that a repeated initData does not append duplicate tabs.
        moduleBeens.clear();
        // Null entries are skipped and only id "1" is examined. For example, if sub-entry "1-4"
        // holds three items and two are open, two tabs appear in configuration order.
        for (ConfigInfo.EpdresquetBean epdresquetBean : PlatformContext.getInstance().getEpdResquet()) {
            if (epdresquetBean == null) {
                continue;
            }
            switch (epdresquetBean.getId()) {
            case "1":
                for (ConfigInfo.EpdresquetBean.SubListBeanX subListBeanX : epdresquetBean.getSubList()) {
                    switch (subListBeanX.getId()) {
                    case "1-4":
                        for (ConfigInfo.EpdresquetBean.SubListBeanX.SubListBean subListBean : subListBeanX.getSubList()) {
                            // Closed items produce no tab. If no item is open, the adapter gets an
                            // empty list and the screen has no pages.
                            if (subListBean.isIsOpen()) {
                                BaseModuleInfo commuWebBean = new BaseModuleInfo(subListBean.getName(),
                                        LazyLoadWebFr.class.getName(), subListBean.getId());
                                commuWebBean.setUrl(subListBean.getUrl());
                                moduleBeens.add(commuWebBean);
                            }
                        }
                        break;
                    }
                }
                break;
            }
        }

        // The child fragment manager is used, so the page fragments belong to this fragment and
        // not to the activity.
        fragmentPagerAdapter = new BaseModuleFrAdapter(getChildFragmentManager(), moduleBeens);
        mViewPager.setAdapter(fragmentPagerAdapter);

        // SlidingTabLayout builds its tabs from the pager's adapter, so the adapter must be set
        // before this call.
        stl.setViewPager(mViewPager);
    }

}
