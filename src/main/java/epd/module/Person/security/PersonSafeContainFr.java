/*
 * Builds the account-security screen: a tab strip over a pager of verification fragments, chosen
 * by the current login type. Phone verification and personal info are always present. The email
 * tab is added only when the login type equals "efun", and the account-binding tab only when it
 * does not. So one login type yields phone, email, info, and any other yields phone, info,
 * account. Each tab is a BaseModuleInfo holding a localized title, the fragment class name and a
 * fixed id string, and the list is handed to the adapter and then to the tab strip.
 */
package epd.module.Person.security;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.efun.core.tools.EfunResourceUtil;
import com.flyco.tablayout.SlidingTabLayout;

import epd.config.PlatformContext;
import epd.event.util.PlatformEventUtil;
import epd.module.Common.base.BaseContainFragment;
import epd.module.Common.base.adapter.BaseModuleFrAdapter;
import epd.module.Common.base.bean.BaseModuleInfo;
import epd.module.FragmentContainerActivity;
import epd.module.Person.security.account.view.PersonSafeAccountFr;
import epd.module.Person.security.info.view.PersonSafeInfoFr;
import epd.module.Person.security.mail.view.PersonSafeMailFr;
import epd.module.Person.security.phone.view.PersonSafePhoneFr;
import epd.widget.CustomViewPager;

import java.util.ArrayList;

public class PersonSafeContainFr extends BaseContainFragment {

    // view
    private CustomViewPager mViewPager;
    private SlidingTabLayout stl;

    // data
    ArrayList<BaseModuleInfo> moduleBeens = new ArrayList<>();
    /**
     * Created in initData from moduleBeens; it is replaced each time initData runs.
     */
    BaseModuleFrAdapter fragmentPagerAdapter;

    @Override
    protected int LayoutId() {

        // The layout id is resolved by resource name at runtime.
        return EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_fr_person_safe_contain");

    }

    @Override
    protected void onActivityCreated(@Nullable View view, Bundle bundle) {
        // initView must run first, because initData sets the adapter on mViewPager and binds stl.
        initView(view);
        initData(bundle);
    }

    private void initData(Bundle bundle) {
        PlatformContext platformContext = PlatformContext.getInstance();
        platformContext.getMember();

        // Clearing prevents duplicate tabs if initData runs again on the same instance.
        moduleBeens.clear();

        // The first tab is always phone verification. Its title is a localized string looked up by
        // name.
        BaseModuleInfo modulePhoneInfo = new BaseModuleInfo(EfunResourceUtil.findStringByName(getActivity(),
                "epd_person_account_phone_verification"), PersonSafePhoneFr.class.getName(),
                "__kPhoneVerifyIdStr__");
        moduleBeens.add(modulePhoneInfo);

        // This test and the negated one at 167 make the email tab and the account tab mutually
        // exclusive, so the tab count is always three.
        if (PlatformContext.getInstance().getLoginType().equals("efun")) {
            BaseModuleInfo moduleMailInfo = new BaseModuleInfo(EfunResourceUtil.findStringByName(getActivity(),
                    "epd_person_account_email_verification"), PersonSafeMailFr.class.getName(),
                    "__kEmailVerifyIdStr__");
            moduleBeens.add(moduleMailInfo);
        }

        // Personal info is second or third, depending on whether the email tab was added before
        // it.
        BaseModuleInfo moduleInfo = new BaseModuleInfo(EfunResourceUtil.findStringByName(getActivity(),
                "epd_person_account_info_verification"), PersonSafeInfoFr.class.getName(),
                "__kPersonalInfoIdStr__");
        moduleBeens.add(moduleInfo);

        if (!PlatformContext.getInstance().getLoginType().equals("efun")) {
            // 第三方账号登录，绑定游戏ID
            BaseModuleInfo moduleAccountInfo = new BaseModuleInfo(EfunResourceUtil.findStringByName(getActivity(),
                    "epd_person_safe_account"), PersonSafeAccountFr.class.getName(),
                    "__kMemberIdStr__");
            moduleBeens.add(moduleAccountInfo);
        }

        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        fragmentPagerAdapter = new BaseModuleFrAdapter(getChildFragmentManager(), moduleBeens);
        mViewPager.setAdapter(fragmentPagerAdapter);

        // The adapter must already be set, since the tab strip reads its pages from the pager's
        // adapter.
        stl.setViewPager(mViewPager);
    }

    private void initView(View view) {

        ((FragmentContainerActivity) getActivity()).showTitleView();

        stl = (SlidingTabLayout) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(),
                "stl_person_safe"));
        mViewPager = (CustomViewPager) view.findViewById(EfunResourceUtil.findViewIdByName(getActivity(), "vp_person_safe"));

        // Swiping between pages is disabled on the pager, leaving the tab strip to switch pages.
        mViewPager.setPagingEnabled(false);
    }

    @Override
    protected void setOnClickEvent() {

    }

    @Override
    protected String getModuleId() {
        return PlatformEventUtil.getModuleIdWithBundle(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Adds nothing to the saved state; the tab list is not stored in the bundle.
        super.onSaveInstanceState(outState);
    }

}
