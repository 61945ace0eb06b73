/*
 * Holds the bind-email answer; only result, with the address now bound, has a getter, so code and
 * message are never read here.
 */
package epd.module.Person.security.mail.bean;

/**
 * The answer of user_bindEmailByVcode.shtml: the address now bound.
 */
public class PersonSafeBindMailBean {

    private String code;
    private String message;
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private String email;

        public String getEmail() {
            return email;
        }
    }
}
