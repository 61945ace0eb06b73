/*
 * Holds the parsed switch configuration as three nested levels: top-level module entries, their
 * sub-entries and the leaves under those, each level with an id and an open flag.
 */
package epd.config.bean;

import java.util.List;

/**
 * The module switches of switchConfig.json (a JSON array, wrapped as {epdresquet: [...]}): each
 * top-level entry ("1" person, "2" community) with its open flag and sub-entries, and their leaves.
 */
public class ConfigInfo {

    /**
     * Stays null if the source had no epdresquet array, so callers must check it before iterating.
     */
    private List<EpdresquetBean> epdresquet;

    public List<EpdresquetBean> getEpdresquet() {
        return epdresquet;
    }

    public static class EpdresquetBean {
        private String id;
        private boolean isOpen;
        private List<SubListBeanX> subList;

        public String getId() {
            return id;
        }

        /**
         * Returns the raw flag, and an entry whose isOpen was never set reads false.
         */
        public boolean isIsOpen() {
            return isOpen;
        }

        /**
         * Null when the entry has no sub-entries, and the parent's open flag does not filter this
         * list.
         */
        public List<SubListBeanX> getSubList() {
            return subList;
        }

        /**
         * Second level, which adds a display name, an icon and a url and may hold its own leaf
         * list.
         */
        public static class SubListBeanX {
            private String id;
            private boolean isOpen;
            private String name;
            private String icon;
            private String url;
            private List<SubListBean> subList;

            public String getId() {
                return id;
            }

            public boolean isIsOpen() {
                return isOpen;
            }

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }

            public String getUrl() {
                return url;
            }

            public List<SubListBean> getSubList() {
                return subList;
            }

            /**
             * Third level, the leaves, which are like the second level but have no icon and no
             * further list.
             */
            public static class SubListBean {
                private String id;
                private boolean isOpen;
                private String name;
                private String url;

                public String getId() {
                    return id;
                }

                public boolean isIsOpen() {
                    return isOpen;
                }

                public String getName() {
                    return name;
                }

                public String getUrl() {
                    return url;
                }
            }
        }
    }
}
