/*
 * Adds the verified email address or phone number to the base event fields.
 */
package epd.event.bean;

/**
 * "confirmEmailSuc" / "confirmMobileSuc": the address or number just verified.
 */
public class ValidateAccountEventEntity extends BasePlatformEventEntity {

    private String account;

    public void setAccount(String account) {
        this.account = account;
    }
}
