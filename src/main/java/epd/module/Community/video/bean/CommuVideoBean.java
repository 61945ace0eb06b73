/*
 * Read-only holder for a video list reply. CommuVideoFr accepts it only when code is "1000" and
 * result is non-null; it shows each title and passes each url to the floating player.
 */
package epd.module.Community.video.bean;

import java.util.List;

/**
 * The video list of one video tab (media_listMedia.shtml): code "1000" with one entry per video,
 * its title and the address it plays from.
 */
public class CommuVideoBean {

    private String code;
    private List<ResultBean> result;

    public String getCode() {
        return code;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String title;
        /**
         * Passed through Uri.parse at play time, so it is used exactly as given.
         */
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
