/*
 * A three-level holder for one page reply: the outer code, a page wrapper with totalPage and
 * pageIndex, and the list of messages, each made of four strings. There are only getters, so the
 * values are set by parsing and never changed here.
 */
package epd.module.Person.message.comment.bean;

import java.util.List;

/**
 * One page of msg_getInteractMsgPage.shtml: {"code","result":{"totalPage","pageIndex","result":[…]}},
 * each item one interaction message (someone's reply to the member's post).
 */
public class PersonMessageCommentBean {

    /**
     * Has no getter, so the code is parsed but cannot be read from outside.
     */
    private String code;
    private ResultBeanX result;

    public ResultBeanX getResult() {
        return result;
    }

    public static class ResultBeanX {

        /**
         * Comparing this with pageIndex tells a caller whether a further page exists; both default
         * to 0 when missing.
         */
        private int totalPage;
        private int pageIndex;
        private List<ResultBean> result;

        public int getTotalPage() {
            return totalPage;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public List<ResultBean> getResult() {
            return result;
        }

        public static class ResultBean {

            /** Who wrote it. */
            private String nickname;
            /** What was written. */
            private String content;
            /** The post it answers. */
            private String title;
            /**
             * Kept as the string from the reply; the list shows it unformatted.
             */
            private String createdTime;

            public String getNickname() {
                return nickname;
            }

            public String getContent() {
                return content;
            }

            public String getTitle() {
                return title;
            }

            public String getCreatedTime() {
                return createdTime;
            }
        }
    }
}
