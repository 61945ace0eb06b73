package com.efun.sdk.entrance.entity;

import android.os.Bundle;

/**
 * Stand-in for the Efun SDK's tracking event (com.efun.sdk.entrance.entity.EfunTrackingEventEntity):
 * an event name with the user, role and server it is about.
 */
public class EfunTrackingEventEntity {

    private final String eventName;
    private final String userId;
    private final String roleId;
    private final String roleName;
    private final String roleLevel;
    private final String serverId;
    private final String serverName;
    private final Bundle extraData;

    private EfunTrackingEventEntity(TrackingEventBuilder builder) {
        eventName = builder.eventName;
        userId = builder.userId;
        roleId = builder.roleId;
        roleName = builder.roleName;
        roleLevel = builder.roleLevel;
        serverId = builder.serverId;
        serverName = builder.serverName;
        extraData = builder.extraData;
    }

    public String getEventName() {
        return eventName;
    }

    public String getUserId() {
        return userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    @Override
    public String toString() {
        return eventName + " user=" + userId + " role=" + roleId + "/" + roleName + "/" + roleLevel
                + " server=" + serverId + "/" + serverName + " extra=" + extraData;
    }

    public static class TrackingEventBuilder {
        private final String eventName;
        private String userId;
        private String roleId;
        private String roleName;
        private String roleLevel;
        private String serverId;
        private String serverName;
        private Bundle extraData;

        public TrackingEventBuilder(String eventName) {
            this.eventName = eventName;
        }

        public TrackingEventBuilder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public TrackingEventBuilder setRoleInfo(String roleId, String roleName, String roleLevel) {
            this.roleId = roleId;
            this.roleName = roleName;
            this.roleLevel = roleLevel;
            return this;
        }

        public TrackingEventBuilder setServerInfo(String serverId, String serverName) {
            this.serverId = serverId;
            this.serverName = serverName;
            return this;
        }

        public TrackingEventBuilder setExtraData(Bundle extraData) {
            this.extraData = extraData;
            return this;
        }

        public EfunTrackingEventEntity build() {
            return new EfunTrackingEventEntity(this);
        }
    }
}
