/*
 * Hosts the recharge web page inside a FragmentContainerActivity. When the view is created it sets
 * the activity's title, colour and toolbar icons. It wires the back icon to reload the web page
 * and the close icon to finish the activity, sending a tracking event for each click. It then
 * places a RechargeWebFr into the fl_recharge_contain frame through the child fragment manager.
 */
package epd.module.Recharge;

import android.os.Bundle;
import android.view.View;

import com.efun.core.tools.EfunResourceUtil;

import epd.config.PlatformContext;
import epd.event.util.PlatformEventUtil;
import epd.module.Common.base.BaseContainFragment;
import epd.module.FragmentContainerActivity;
import epd.utils.tracke.TrackingUtils;

public class RechargeContainFr extends BaseContainFragment {

    private FragmentContainerActivity mActivity;

    @Override
    protected int LayoutId() {
        return EfunResourceUtil.findLayoutIdByName(getActivity(), "epd_fr_recharge_contain");
    }

    @Override
    protected void onActivityCreated(View view, Bundle savedInstanceState) {
        initView(view);
    }

    private void initView(View view) {
        // The cast requires the host activity to be a FragmentContainerActivity, otherwise it
        // throws ClassCastException.
        mActivity = (FragmentContainerActivity) getActivity();
        mActivity.setTitleAndColor(EfunResourceUtil.findStringByName(mActivity, "epd_recharge"), EfunResourceUtil.findColorIdByName(mActivity, "epd_blue_34aae2"));
        mActivity.setCloseImage(EfunResourceUtil.findDrawableIdByName(mActivity, "epd_recharge_btn_close"));
        mActivity.setBackImage(EfunResourceUtil.findDrawableIdByName(mActivity, "epd_recharge_home"));
        // Created before the listeners so the back click reloads the same instance that the
        // transaction below commits.
        RechargeWebFr rechargeWebFr = new RechargeWebFr();
        mActivity.getIvBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rechargeWebFr.reLoad();
                TrackingUtils.track("储值", "【储值主页】点击数", PlatformContext.getInstance().getGameCode());
            }
        });
        mActivity.getIvClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackingUtils.track("储值", "【储值关闭】点击数", PlatformContext.getInstance().getGameCode());
                mActivity.finish();
            }
        });
        // commit() schedules the transaction on the main thread rather than running it at once.
        getChildFragmentManager().beginTransaction().replace(EfunResourceUtil.findViewIdByName(mActivity, "fl_recharge_contain"),rechargeWebFr).commit();
    }

    @Override
    protected String getModuleId() {
        return PlatformEventUtil.getModuleIdWithBundle(this);
    }
}
