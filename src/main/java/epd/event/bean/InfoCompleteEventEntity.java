/*
 * Adds the saved profile fields to the base event fields, and each one is sent only when it has
 * been set.
 */
package epd.event.bean;

/**
 * "filloutPersonData": the personal info the member saved.
 */
public class InfoCompleteEventEntity extends BasePlatformEventEntity {

    /**
     * All are text and none is checked or converted here, so a birthday is sent in whatever format
     * the caller set.
     */
    private String nickname;
    private String sex;
    private String birthday;
    private String area;
    private String job;
    private String favorite;
    private String address;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
