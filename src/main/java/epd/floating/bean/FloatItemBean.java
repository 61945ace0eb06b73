/*
 * A plain holder for one menu entry: initFloatingView shows itemName as the entry's text and
 * passes the whole bean to the listener.
 */
package epd.floating.bean;

/**
 * One entry of the float button's menu, from the switch reply's buttons[]: its module type
 * ("person", "community", "cs", "platformStore") and the label shown.
 */
public class FloatItemBean {

    private String itemType;
    private String itemName;

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    /**
     * Shown as it is set, and null shows an empty entry.
     */
    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
