package com.efun.sdk.entrance.constant;

/**
 * Stand-in for the Efun SDK's payment channels (com.efun.sdk.entrance.constant.EfunPayType).
 */
public enum EfunPayType {
    PAY_GOOGLE
}
