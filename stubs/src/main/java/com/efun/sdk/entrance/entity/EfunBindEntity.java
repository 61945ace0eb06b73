package com.efun.sdk.entrance.entity;

import com.efun.sdk.callback.EfunBindCallback;

/**
 * Stand-in for the Efun SDK's phone-bind request (com.efun.sdk.entrance.entity.EfunBindEntity):
 * check the bind state, or open the bind page, with the callback that gets the result.
 */
public class EfunBindEntity {

    public enum EfunBindingType {
        CHECK_PHONE_BINDING_STATE,
        BIND_PHONE
    }

    private final EfunBindingType bindType;
    private final String userId;
    private final String roleId;
    private final String serverCode;
    private final EfunBindCallback callback;

    private EfunBindEntity(Builder builder) {
        bindType = builder.bindType;
        userId = builder.userId;
        roleId = builder.roleId;
        serverCode = builder.serverCode;
        callback = builder.callback;
    }

    public EfunBindingType getBindType() {
        return bindType;
    }

    public String getUserId() {
        return userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerCode() {
        return serverCode;
    }

    public EfunBindCallback getCallback() {
        return callback;
    }

    public static class Builder {
        private EfunBindingType bindType;
        private String userId;
        private String roleId;
        private String serverCode;
        private EfunBindCallback callback;

        public Builder bindType(EfunBindingType bindType) {
            this.bindType = bindType;
            return this;
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder roleInfo(String roleId, String serverCode) {
            this.roleId = roleId;
            this.serverCode = serverCode;
            return this;
        }

        public Builder callback(EfunBindCallback callback) {
            this.callback = callback;
            return this;
        }

        public EfunBindEntity build() {
            return new EfunBindEntity(this);
        }
    }
}
