/*
 * Holds the area-only answer: a result code and data wrapping one AreaBean.
 */
package epd.module.Person.security.phone.bean;

import epd.module.Person.security.info.bean.AreaBean;

/**
 * The answer of area/listHotAndAllArea.shtml with type "area" ("e1000" = success).
 */
public class PersonSafeAreaBean {

    private String code;
    private String message;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The same AreaBean type as PullDownDataBean's area, so both answers can feed the same
         * area setters.
         */
        private AreaBean area;

        public AreaBean getArea() {
            return area;
        }
    }
}
