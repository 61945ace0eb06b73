package com.efun.sdk.entrance.entity;

import com.efun.sdk.callback.EfunWebviewCallback;

/**
 * Stand-in for the Efun SDK's web page request (com.efun.sdk.entrance.entity.EfunWebPageEntity):
 * which page (the announcement or the ads wall) and the callback for its closing.
 */
public class EfunWebPageEntity {

    public static final String PAGE_ANNOUNCE = "announce";
    public static final String PAGE_ADS_WALL = "adsWall";

    private final String page;
    private final EfunWebviewCallback callback;

    private EfunWebPageEntity(String page, EfunWebviewCallback callback) {
        this.page = page;
        this.callback = callback;
    }

    public static EfunWebPageEntity getAnnounceEntity(EfunWebviewCallback callback) {
        return new EfunWebPageEntity(PAGE_ANNOUNCE, callback);
    }

    public static EfunWebPageEntity getAdsWallEntity(EfunWebviewCallback callback) {
        return new EfunWebPageEntity(PAGE_ADS_WALL, callback);
    }

    public String getPage() {
        return page;
    }

    public EfunWebviewCallback getCallback() {
        return callback;
    }
}
