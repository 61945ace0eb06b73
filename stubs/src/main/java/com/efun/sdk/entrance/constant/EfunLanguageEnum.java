package com.efun.sdk.entrance.constant;

/**
 * Stand-in for the Efun SDK's language choice (com.efun.sdk.entrance.constant.EfunLanguageEnum).
 */
public enum EfunLanguageEnum {
    zh_CH,
    en_US
}
