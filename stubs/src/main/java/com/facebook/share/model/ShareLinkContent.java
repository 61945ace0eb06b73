/*
 * The SDK's ShareLinkContent is Parcelable and has a getter for each field; this stub has neither,
 * and its four values show only through toString.
 */
package com.facebook.share.model;

import android.net.Uri;

/**
 * Stand-in for the Facebook Android SDK's ShareLinkContent (com.facebook.share.model, SDK 4.x): the
 * link a ShareDialog shares.
 */
public final class ShareLinkContent {

    private final String mContentTitle;
    private final String mContentDescription;
    private final Uri mContentUrl;
    private final Uri mImageUrl;

    private ShareLinkContent(Builder builder) {
        mContentTitle = builder.mContentTitle;
        mContentDescription = builder.mContentDescription;
        mContentUrl = builder.mContentUrl;
        mImageUrl = builder.mImageUrl;
    }

    @Override
    public String toString() {
        return "ShareLinkContent{" + mContentTitle + ", " + mContentDescription + ", " + mContentUrl + ", " + mImageUrl + "}";
    }

    public static final class Builder {
        private String mContentTitle;
        private String mContentDescription;
        private Uri mContentUrl;
        private Uri mImageUrl;

        public Builder setContentTitle(String contentTitle) {
            mContentTitle = contentTitle;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            mContentDescription = contentDescription;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            mContentUrl = contentUrl;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            mImageUrl = imageUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
