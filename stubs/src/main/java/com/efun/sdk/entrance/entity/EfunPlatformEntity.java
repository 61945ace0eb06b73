package com.efun.sdk.entrance.entity;

/**
 * Stand-in for the Efun SDK's floating-platform request
 * (com.efun.sdk.entrance.entity.EfunPlatformEntity): the signed-in user and the role the game
 * plays.
 */
public class EfunPlatformEntity {

    private final String userId;
    private final String serverId;
    private final String roleId;
    private final String roleName;
    private final String roleLevel;
    private final String remark;

    public EfunPlatformEntity(String userId, String serverId, String roleId, String roleName, String roleLevel,
                              String remark) {
        this.userId = userId;
        this.serverId = serverId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.remark = remark;
    }

    public String getUserId() {
        return userId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRemark() {
        return remark;
    }
}
