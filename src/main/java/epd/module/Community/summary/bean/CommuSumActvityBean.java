/*
 * Read-only holder for one page of summary results. Its items are what CommuSumAdapter lists, and
 * the two page numbers let a caller tell whether another page exists.
 */
package epd.module.Community.summary.bean;

import java.util.List;

/**
 * One page of a summary list (gameinfo_getNewsPage.shtml): the page it is, the number of pages,
 * and its items, each a title with its time.
 */
public class CommuSumActvityBean {

    /**
     * Both ints default to 0 when the reply leaves them out.
     */
    private int pageIndex;
    private int totalPage;
    private List<ResultBean> result;

    public int getPageIndex() {
        return pageIndex;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String title;
        private String time;

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }
    }
}
