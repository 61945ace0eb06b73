/*
 * Sets the container activity's title bar for customer service and builds two fixed tabs in a
 * pager that cannot be swiped, each tab a child fragment carrying this screen's module id.
 */
package epd.module.CS;

import android.os.Bundle;
import android.view.View;

import com.efun.core.tools.EfunResourceUtil;
import com.flyco.tablayout.SlidingTabLayout;

import epd.event.util.PlatformEventUtil;
import epd.module.CS.response.CSResponseListFr;
import epd.module.CS.staffservice.CSStaffServiceFr;
import epd.module.Common.base.BaseContainFragment;
import epd.module.Common.base.adapter.BaseModuleFrAdapter;
import epd.module.Common.base.bean.BaseModuleInfo;
import epd.module.FragmentContainerActivity;
import epd.widget.CustomViewPager;

import java.util.ArrayList;

/**
 * The customer-service module (Module_CS): a tab to ask the staff a question and a tab with the
 * member's questions, whose rows open a question's thread. It needs no config entry: CS opens
 * even when the stored config is empty.
 */
public class CSContainFr extends BaseContainFragment {

    private FragmentContainerActivity mActivity;
    private SlidingTabLayout stl;
    private CustomViewPager mViewPager;
    private ArrayList<BaseModuleInfo> moduleBeens = new ArrayList<>();

    @Override
    protected int LayoutId() {
        return EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_fr_cs_contain");
    }

    @Override
    protected void onActivityCreated(View view, Bundle savedInstanceState) {
        // The host must be a FragmentContainerActivity, and any other activity fails this cast.
        mActivity = (FragmentContainerActivity) getActivity();
        mActivity.showTitleView();
        // There is no back arrow here, so the screen is left through the close image set next.
        mActivity.getIvBack().setVisibility(View.GONE);
        mActivity.setCloseImage(EfunResourceUtil.findDrawableIdByName(mActivity, "epd_cs_btn_close"));
        mActivity.setTitleAndColor(EfunResourceUtil.findStringByName(mActivity, "epd_cs"),
                EfunResourceUtil.findColorIdByName(mActivity, "epd_cs_title_bg"));
        stl = (SlidingTabLayout) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "stl_cs"));
        mViewPager = (CustomViewPager) view.findViewById(EfunResourceUtil.findViewIdByName(mActivity, "vp_cs"));
        // Swiping is off, so tabs change only by tapping the tab strip.
        mViewPager.setPagingEnabled(false);

        // The list field outlives the view, so it is cleared to avoid doubling the tabs when the
        // view is rebuilt.
        moduleBeens.clear();
        moduleBeens.add(new BaseModuleInfo(EfunResourceUtil.findStringByName(mActivity, "epd_cs_staff_service"),
                CSStaffServiceFr.class.getName(), getModuleId()));
        moduleBeens.add(new BaseModuleInfo(EfunResourceUtil.findStringByName(mActivity, "epd_cs_my_questions"),
                CSResponseListFr.class.getName(), getModuleId()));
        // The child fragment manager keeps the tab fragments owned by this fragment, so they go
        // away with it.
        mViewPager.setAdapter(new BaseModuleFrAdapter(getChildFragmentManager(), moduleBeens));
        // Runs after setAdapter because the tab strip builds its tabs from the pager's adapter.
        stl.setViewPager(mViewPager);
    }

    @Override
    protected String getModuleId() {
        // Read from this fragment's own arguments and passed on to both tabs above.
        return PlatformEventUtil.getModuleIdWithBundle(this);
    }
}
