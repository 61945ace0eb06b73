/*
 * A mutable key and value pair with plain getters and setters; either field stays null until it is
 * set.
 */
package epd.module.Person.bean;

/**
 * One entry of a choice dialog: the key sent to the server and the value shown.
 */
public class DialogItemInfo {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
