/*
 * Declares the calls between the email tab's view and its presenter: code requests, binding and
 * checking the old address go to the presenter, and step switches, notices and loading come back
 * to the view.
 */
package epd.module.Person.security.mail;

/**
 * The email tab: bind an address with a code sent to it, or change it after a code sent to the old
 * one.
 */
public interface PersonSafeMailContract {

    interface View {
        void showLoading();

        void stopLoading();

        /** A code went to the address (bindType 0: the new one; otherwise the member's old one). */
        void showReceiveMail(String email, int bindType);

        /** The step that verifies the old address's code. */
        void showReBindSegment();

        void clearEditText();

        void showBindCompletionSegment(String email);

        /** The step that binds a new address. */
        void showBindSegment();
    }

    interface Presenter {
        void start();

        void acquireValidateCode(String email, int bindType);

        /**
         * email is the address typed now and validateMail the one the code went to; the fragment
         * passes the typed address for both when no code has been sent.
         */
        void sendValidateCode(String email, String validateMail, String vCode);

        void validateOldMail(String vCode);
    }
}
