/*
 * Holds the parsed area lists: hot is a short list of names and codes, and all adds the phone
 * pattern and region key to each entry.
 */
package epd.module.Person.security.info.bean;

import java.util.List;

/**
 * The hot and the full area lists of area/listHotAndAllArea.shtml: each area has a name, a phone
 * area code (without "+"), a pattern the national phone number must match and a region key.
 */
public class AreaBean {

    private List<HotBean> hot;
    private List<AllBean> all;

    public List<HotBean> getHot() {
        return hot;
    }

    public List<AllBean> getAll() {
        return all;
    }

    /**
     * Carries only name and code, so a pattern or an areaKey is available only from an AllBean
     * entry.
     */
    public static class HotBean {

        private String areaName;
        private String areaCode;

        public String getAreaName() {
            return areaName;
        }

        public String getAreaCode() {
            return areaCode;
        }
    }

    public static class AllBean {

        private String areaName;
        private String areaCode;
        private String pattern;
        private String areaKey;

        public String getAreaName() {
            return areaName;
        }

        public String getAreaCode() {
            return areaCode;
        }

        public String getPattern() {
            return pattern;
        }

        public String getAreaKey() {
            return areaKey;
        }
    }
}
