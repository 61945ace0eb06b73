/*
 * Holds the parsed thread response as a list of rows in order. Each row carries who replied and
 * when, the text, the pictures, and a display name and icon.
 */
package epd.module.CS.response.detail.bean;

import java.util.List;

/**
 * A question's thread (cs_getDetailById): the question and the replies in order. A row's
 * replyRole is "player" for the player's own posts; any other role is a staff reply.
 */
public class CSResponseDetailBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        /**
         * Compared against "player" to tell the player's own posts from staff replies. Any other
         * value counts as staff.
         */
        private String replyRole;
        private String replyTime;
        private String content;
        /** Picture URLs joined with commas; empty when there is none. */
        private String img;
        /**
         * The display name and icon URL exactly as the server sends them. They are read only
         * through the getters below.
         */
        private String csNickname;
        private String csIcon;

        public String getReplyRole() {
            return replyRole;
        }

        public String getReplyTime() {
            return replyTime;
        }

        public String getContent() {
            return content;
        }

        public String getImg() {
            return img;
        }

        public String getCsNickname() {
            return csNickname;
        }

        public String getCsIcon() {
            return csIcon;
        }
    }
}
