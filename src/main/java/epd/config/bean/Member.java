/*
 * Carries the signed-in member's profile and session values; request code reads uid, language,
 * sign and timestamp from it, and the setters let edited profile fields be changed in place.
 */
package epd.config.bean;

/**
 * The member_getMemberInfo.shtml reply, parsed whole. sign and timestamp are the credentials the
 * platform requests send for this member.
 */
public class Member {

    private String uid;
    private String sign;
    private String timestamp;
    private String language;
    private String packageVersion;
    private String accessToken;
    private String gameCode;
    private String email;
    private String accountName;
    private String username;
    private String icon;
    /**
     * Both exp values are ints and read 0 when never set, so any progress ratio needs levelupExp
     * checked for zero first.
     */
    private int currentExp;
    private int levelupExp;
    /**
     * Level and gold are kept as text, not as numbers.
     */
    private String memberLevel;
    private String goldValue;
    private boolean bindEfunAccount;
    private boolean isGetBindPhoneGift;
    /** "1" once the member's phone is verified. */
    private String isAuthPhone;
    private String sex;
    private String area;
    private String address;

    public String getUid() {
        return uid;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getLanguage() {
        return language;
    }

    public String getPackageVersion() {
        return packageVersion;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getGameCode() {
        return gameCode;
    }

    public String getEmail() {
        return email;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Username, icon, sex, area and address are the only fields with setters; every other field is
     * read-only once parsed.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getCurrentExp() {
        return currentExp;
    }

    public int getLevelupExp() {
        return levelupExp;
    }

    public String getMemberLevel() {
        return memberLevel;
    }

    public String getGoldValue() {
        return goldValue;
    }

    public boolean isBindEfunAccount() {
        return bindEfunAccount;
    }

    public boolean isIsGetBindPhoneGift() {
        return isGetBindPhoneGift;
    }

    /**
     * Compares against the literal "1" first, so null or any other value, such as "0", gives
     * false.
     */
    public boolean memberIsAuthPhone() {
        return "1".equals(isAuthPhone);
    }

    /**
     * sex, area and address can be set but have no getters here.
     */
    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
