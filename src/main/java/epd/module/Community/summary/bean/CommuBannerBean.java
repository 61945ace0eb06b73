/*
 * Plain data holder for the banner reply: a reply code and a list of picture pairs, one pair per
 * banner. It has getters only.
 */
package epd.module.Community.summary.bean;

import java.util.List;

/**
 * The banner reply (uppic_getPic.shtml, module "sdkBanner"): code "1000" with one entry per banner
 * page, each with its portrait (small) and landscape (big) picture.
 */
public class CommuBannerBean {

    private String code;
    private List<ResultBean> result;

    public String getCode() {
        return code;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * There are no setters, so the values come only from the reply; a key the reply leaves out
     * leaves its field null.
     */
    public static class ResultBean {
        private String smallpic;
        private String bigpic;

        public String getSmallpic() {
            return smallpic;
        }

        public String getBigpic() {
            return bigpic;
        }
    }
}
