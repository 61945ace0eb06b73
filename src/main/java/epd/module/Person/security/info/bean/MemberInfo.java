/*
 * Holds a member-details answer: result carries the profile fields and two reward flags, while
 * code and message have no getters, so readers reach only result.
 */
package epd.module.Person.security.info.bean;

/**
 * The member's details (memberdetails_get.shtml and memberdetails_update.shtml).
 */
public class MemberInfo {

    private String code;
    private String message;
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    /**
     * Profile values stay the raw strings of the answer: sex, area, profession and favoriteGames
     * hold codes or keys, not the text a user sees.
     */
    public static class ResultBean {

        private String username;
        /** "1" male, "0" female, "other". */
        private String sex;
        /** "y-m-d", unpadded. */
        private String birthdayStr;
        /** An areaKey. */
        private String area;
        /** A profession key. */
        private String profession;
        /** Game-type keys joined by ",". */
        private String favoriteGames;
        private String address;
        /**
         * Read through isIsGetAward(), as isFinished is through isIsFinished(); the getter names
         * keep the field's own "is" prefix.
         */
        private boolean isGetAward;
        private boolean isFinished;

        public String getUsername() {
            return username;
        }

        public String getSex() {
            return sex;
        }

        public String getBirthdayStr() {
            return birthdayStr;
        }

        public String getArea() {
            return area;
        }

        public String getProfession() {
            return profession;
        }

        public String getFavoriteGames() {
            return favoriteGames;
        }

        public String getAddress() {
            return address;
        }

        public boolean isIsGetAward() {
            return isGetAward;
        }

        public boolean isIsFinished() {
            return isFinished;
        }
    }
}
