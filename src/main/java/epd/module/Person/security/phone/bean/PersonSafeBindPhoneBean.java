/*
 * Holds the phone-verification answer: its code, its message and the number in result.
 */
package epd.module.Person.security.phone.bean;

/**
 * The answer of user_bindPhone.shtml: the verified number.
 */
public class PersonSafeBindPhoneBean {

    private String code;
    private String message;
    private ResultBean result;

    public String getCode() {
        return code;
    }

    /**
     * Unlike the mail bean, code and message have getters here, so callers can read both.
     */
    public String getMessage() {
        return message;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private String phone;

        public String getPhone() {
            return phone;
        }
    }
}
