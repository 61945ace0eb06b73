/*
 * An immutable name and code pair. It is Serializable so it can travel as an Intent extra, which
 * is how CountryListFragment hands back the chosen country.
 */
package epd.module.Person.bean;

import java.io.Serializable;

/**
 * A country the picker returns (Intent extra "data"): its name and its phone area code.
 */
public class CountryBean implements Serializable {

    private String countryName;
    /**
     * Kept as a string and shown exactly as given.
     */
    private String code;

    public CountryBean(String countryName, String code) {
        this.countryName = countryName;
        this.code = code;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCode() {
        return code;
    }
}
