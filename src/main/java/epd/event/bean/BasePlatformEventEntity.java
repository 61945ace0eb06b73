/*
 * Shared event fields that have setters only; uploadPlatformEvent reads them by Gson reflection,
 * so each field name becomes a form key.
 */
package epd.event.bean;

/**
 * The fields every platform event carries; PlatformEventUtil.fillBaseEventInfo sets them.
 */
public class BasePlatformEventEntity {

    /**
     * Any field left null is left out of the upload rather than sent empty.
     */
    private String gameCode;
    /**
     * Filled from the platform context's area, not from a device value.
     */
    private String platform;
    private String uid;
    private String serverCode;
    private String roleId;
    private String language;
    private String loginType;
    private String packageVersion;
    private String deviceType;
    /**
     * Epoch milliseconds as text, taken when fillBaseEventInfo runs rather than when the upload is
     * sent.
     */
    private String time;

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setPackageVersion(String packageVersion) {
        this.packageVersion = packageVersion;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
