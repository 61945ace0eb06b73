package com.facebook.share.model;

/**
 * Stand-in for the Facebook Android SDK's AppInviteContent (com.facebook.share.model, SDK 4.x): the
 * app link an AppInviteDialog invites to.
 */
public final class AppInviteContent {

    private final String mApplinkUrl;

    private AppInviteContent(Builder builder) {
        mApplinkUrl = builder.mApplinkUrl;
    }

    @Override
    public String toString() {
        return "AppInviteContent{" + mApplinkUrl + "}";
    }

    public static final class Builder {
        private String mApplinkUrl;

        public Builder setApplinkUrl(String applinkUrl) {
            mApplinkUrl = applinkUrl;
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent(this);
        }
    }
}
