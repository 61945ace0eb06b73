/*
 * Declares the calls between the account tab's view and its presenter: the presenter loads areas,
 * checks a name and password, sends a phone code and binds, and the view shows loading, takes the
 * areas and switches between the phone-bind and member segments.
 */
package epd.module.Person.security.account;

import epd.module.Person.security.info.bean.AreaBean;

/**
 * A third-party login's account tab: upgrade to an efun account by name and password, or by phone.
 */
public interface PersonSafeAccountContract {

    interface View {
        void initView(android.view.View view);

        void showLoading();

        void stopLoading();

        void setAreaModuleBeen(AreaBean areaBean);

        void switchToPhoneBindSegment();

        void switchToMemberSegment(String memberName);
    }

    interface Presenter {
        void start();

        void loadAreas();

        /**
         * One call carries both the name-and-password fields and the phone-and-code fields.
         */
        void bindAccount(String loginName, String loginPwd, String phone, String vCode);

        void loadVCode(String phone);

        void checkLoginName(String loginName, String loginPwd);
    }
}
