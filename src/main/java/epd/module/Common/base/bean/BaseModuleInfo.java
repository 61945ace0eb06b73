/*
 * Plain holder for one module entry. The name, the fragment class name and the module id are fixed
 * at construction; the URL, icon and id are optional and set afterwards.
 */
package epd.module.Common.base.bean;

/**
 * A module entry: its name, the class of the fragment that shows it, its module id, and the URL,
 * icon and config id some entries carry.
 */
public class BaseModuleInfo {

    private String name;
    /**
     * Fully qualified class name, which BaseModuleFrAdapter uses to create the page's fragment by
     * reflection.
     */
    private String moduleClass;
    private String moduleId;
    /**
     * Null unless setUrl is called, in which case BaseModuleFrAdapter leaves the "Url" argument
     * out.
     */
    private String url;
    private String icon;
    private String id;

    public BaseModuleInfo(String name, String moduleClass, String moduleId) {
        this.name = name;
        this.moduleClass = moduleClass;
        this.moduleId = moduleId;
    }

    public String getName() {
        return name;
    }

    public String getModuleClass() {
        return moduleClass;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }
}
