/*
 * Holds the info tab's choice-list answer: data bundles one AreaBean with two key/value lists.
 * Only data has a getter, so code and message are never read through this class.
 */
package epd.module.Person.security.info.bean;

import java.util.List;

/**
 * The info tab's choices (area/listHotAndAllArea.shtml with type "area,profession,gameType"):
 * the areas, the professions and the game types, each a key sent and a value shown.
 */
public class PullDownDataBean {

    private String code;
    private String message;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The same AreaBean type as PersonSafeAreaBean's area, so either answer can fill the same
         * area setters.
         */
        private AreaBean area;
        private List<ProfessionBean> profession;
        private List<GameTypeBean> gameType;

        public AreaBean getArea() {
            return area;
        }

        public List<ProfessionBean> getProfession() {
            return profession;
        }

        public List<GameTypeBean> getGameType() {
            return gameType;
        }

        /**
         * Its key is what MemberInfo.ResultBean.profession stores for the chosen profession.
         */
        public static class ProfessionBean {

            private String key;
            private String value;

            public String getKey() {
                return key;
            }

            public String getValue() {
                return value;
            }
        }

        /**
         * Several of these keys joined by "," make up MemberInfo.ResultBean.favoriteGames.
         */
        public static class GameTypeBean {

            private String key;
            private String value;

            public String getKey() {
                return key;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
