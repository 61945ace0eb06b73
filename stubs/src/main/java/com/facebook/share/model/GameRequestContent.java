package com.facebook.share.model;

/**
 * Stand-in for the Facebook Android SDK's GameRequestContent (com.facebook.share.model, SDK 4.x):
 * the message a GameRequestDialog sends and to whom.
 */
public final class GameRequestContent {

    /**
     * Only APP_NON_USERS is offered here, whereas the Facebook SDK's Filters also has APP_USERS.
     */
    public enum Filters {
        APP_NON_USERS
    }

    private final String mMessage;
    private final Filters mFilters;

    private GameRequestContent(Builder builder) {
        mMessage = builder.mMessage;
        mFilters = builder.mFilters;
    }

    @Override
    public String toString() {
        return "GameRequestContent{" + mMessage + ", " + mFilters + "}";
    }

    public static final class Builder {
        private String mMessage;
        private Filters mFilters;

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setFilters(Filters filters) {
            mFilters = filters;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
