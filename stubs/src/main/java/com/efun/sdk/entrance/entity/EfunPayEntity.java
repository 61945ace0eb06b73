package com.efun.sdk.entrance.entity;

import com.efun.core.callback.EfunPayCallBack;
import com.efun.sdk.entrance.constant.EfunPayType;

/**
 * Stand-in for the Efun SDK's payment request (com.efun.sdk.entrance.entity.EfunPayEntity): who
 * pays (user, server, role), what (product, count, price), the game's order id as the remark, and
 * the callback that gets the outcome.
 */
public class EfunPayEntity {

    private final EfunPayType payType;
    private final String userId;
    private final String serverId;
    private final String roleId;
    private final String roleName;
    private final String roleLevel;
    private final String remark;
    private final String productId;
    private final String payCount;
    private final String payPrice;
    private final EfunPayCallBack callback;

    public EfunPayEntity(EfunPayType payType, String userId, String serverId, String roleId, String roleName,
                         String roleLevel, String remark, String productId, String payCount, String payPrice,
                         EfunPayCallBack callback) {
        this.payType = payType;
        this.userId = userId;
        this.serverId = serverId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.remark = remark;
        this.productId = productId;
        this.payCount = payCount;
        this.payPrice = payPrice;
        this.callback = callback;
    }

    public EfunPayType getPayType() {
        return payType;
    }

    public String getUserId() {
        return userId;
    }

    public String getRemark() {
        return remark;
    }

    public String getProductId() {
        return productId;
    }

    public String getPayPrice() {
        return payPrice;
    }

    public EfunPayCallBack getCallback() {
        return callback;
    }
}
