package com.efun.core.callback;

import android.os.Bundle;

/**
 * Stand-in for the Efun SDK's payment callback (com.efun.core.callback.EfunPayCallBack). The
 * bundle carries the payment's remark (the game's order id), product id and price.
 */
public interface EfunPayCallBack {

    void onPaySuccess(Bundle bundle);

    void onPayFailure(Bundle bundle);
}
