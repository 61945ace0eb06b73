/*
 * Supplies the recharge page URL to BaseRechargeWebFragment. It joins the platform's preferred pay
 * host with a fixed path and stores the result as the host of the shared StoreAddress. It then
 * returns the address that StoreAddress builds.
 */
package epd.module.Recharge;

import epd.base.BaseRechargeWebFragment;
import epd.config.PlatformContext;
import epd.config.bean.StoreAddress;
import epd.event.util.PlatformEventUtil;

public class RechargeWebFr extends BaseRechargeWebFragment {

    @Override
    protected String getUrl() {
        return createUrl();
    }

    private String createUrl() {
        String host = PlatformContext.getInstance().getPlatUrlMaps().get("efunPayPreferredUrl");
        String payByPlatform = "payForward_toPayByPlatform.shtml";
        // This writes into the StoreAddress held by PlatformContext, so every later user of that
        // object sees this host.
        PlatformContext.getInstance().getStoreAddress().setHost(host + payByPlatform + "?");
        return PlatformContext.getInstance().getStoreAddress().buildAddress(StoreAddress.class);

    }

    /**
     * --------------------------------- 可供外界使用的方法 ----------------------------------
     */

    @Override
    protected void reLoad() {
        // Overriding in this package makes the protected method callable from RechargeContainFr,
        // which is not a subclass.
        super.reLoad();
    }

    /**
     * --------------------------------- 父类实现方法 ----------------------------------
     */
    @Override
    protected String getModuleId() {
        return PlatformEventUtil.getModuleIdWithBundle(this);
    }
}
