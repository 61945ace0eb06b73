/*
 * Holds the parsed question-list response. result is a list of rows, each with a numeric id, a
 * title and a creation time kept as text.
 */
package epd.module.CS.response.bean;

import java.util.List;

/** The member's questions (cs_getList), newest first. */
public class CSResponseListBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        /** The question id, sent as tgppid for its thread. */
        private int id;
        private String title;
        /**
         * Kept as text and put into the row's time field unchanged, with no date parsing.
         */
        private String createTime;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
