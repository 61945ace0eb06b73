/*
 * Adds the two account kinds of a bind to the base event fields.
 */
package epd.event.bean;

/**
 * "bindAccountSuc": account A (the login type) was bound to account B ("efun" or "phone").
 */
public class BindAccountEventEntity extends BasePlatformEventEntity {

    /**
     * Both stay unset, and so are not sent, until a caller sets them.
     */
    private String accountA;
    private String accountB;

    public void setAccountA(String accountA) {
        this.accountA = accountA;
    }

    public void setAccountB(String accountB) {
        this.accountB = accountB;
    }
}
