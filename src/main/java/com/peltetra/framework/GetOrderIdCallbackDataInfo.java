/*
 * IAPWrapper fills orderId only from a non-empty order_id; until then it is "".
 */
package com.peltetra.framework;

/**
 * The RSDK order server's answer: the id of the new order.
 */
public class GetOrderIdCallbackDataInfo {

    public String orderId = "";
}
