/*
 * Declares the calls between the phone tab's view and its presenter: area loading, code requests,
 * verification and the gift go to the presenter, while the view takes areas, notices, the verified
 * state and the gift.
 */
package epd.module.Person.security.phone;

import android.widget.TextView;

import epd.module.Person.security.info.bean.AreaBean;
import epd.module.Person.security.phone.bean.PersonSafeBindPhoneGiftBean;

/**
 * The phone tab: choose the area, get a code, verify the number and claim the phone gift.
 */
public interface PersonSafePhoneContract {

    interface View {
        void initView(android.view.View view);

        void showLoading();

        void stopLoading();

        void setAreaModuleBeen(AreaBean areaBean);

        /** The code went to the number ("code-number"). */
        void showReceiveNumber(String phoneNumber);

        /** The phone is verified: the inputs go, the number shows. */
        void hideHandlerArea(String privateNumber);

        void showBindPhoneGift(PersonSafeBindPhoneGiftBean giftBean);

        void onGetReward();
    }

    interface Presenter {
        void start();

        void loadAreas();

        /**
         * The presenter is handed the notice TextView itself, while the mail contract reports a
         * sent code through a View method instead.
         */
        void acquireValidateCode(String areaCode, String phone, TextView tvNotifyPhone);

        void sendValidateCode(String areaCode, String vCode, String phoneNumber);

        void getBindPhoneGiftContent();

        void getBindPhoneGift();
    }
}
