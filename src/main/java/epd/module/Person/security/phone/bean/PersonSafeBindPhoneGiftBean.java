/*
 * Holds the phone-gift answer: the gift's text, whether the phone is verified and the number, all
 * as strings.
 */
package epd.module.Person.security.phone.bean;

/**
 * The answer of memberdetails_phoneBindState.shtml: the gift on offer and the phone state.
 */
public class PersonSafeBindPhoneGiftBean {

    private String code;
    private String message;
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        /** The gift's text; empty when there is none. */
        private String awardContext;
        /** "1" once the phone is verified. */
        private String isAuthPhone;
        private String phone;

        public String getAwardContext() {
            return awardContext;
        }

        public String getIsAuthPhone() {
            return isAuthPhone;
        }

        public String getPhone() {
            return phone;
        }
    }
}
