/*
 * Gathers the payment store's query values at construction and turns them into a URL query by
 * reflection, so adding a field adds a parameter.
 */
package epd.config.bean;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;

/**
 * The store page's parameters. buildAddress appends every instance field of the given class
 * except host, in declaration order, as name=value to the host.
 */
public class StoreAddress {

    /**
     * Set apart from the constructor and kept out of the query; buildAddress treats null as an
     * empty prefix.
     */
    private String host;

    private String gameCode;
    private String serverCode;
    private String efunLevel;
    private String roleId;
    private String creditId;
    private String uid;
    private String roleName;
    private String fromType;
    private String payFrom;
    private String payType;
    private String timestamp;
    private String sign;
    private String remark;
    private String language;
    private String simOperator;
    private String mac;
    private String deviceType;
    private String packageVersion;

    public StoreAddress(String gameCode, String serverCode, String efunLevel, String roleId, String creditId, String uid,
                        String roleName, String fromType, String payFrom, String payType, String timestamp, String sign,
                        String remark, String language, String simOperator, String mac, String deviceType, String packageVersion) {
        this.gameCode = gameCode;
        this.serverCode = serverCode;
        this.efunLevel = efunLevel;
        this.roleId = roleId;
        this.creditId = creditId;
        this.uid = uid;
        this.roleName = roleName;
        this.fromType = fromType;
        this.payFrom = payFrom;
        this.payType = payType;
        this.timestamp = timestamp;
        this.sign = sign;
        this.remark = remark;
        this.language = language;
        this.simOperator = simOperator;
        this.mac = mac;
        this.deviceType = deviceType;
        this.packageVersion = packageVersion;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Pass StoreAddress.class, because the fields are read from this instance and so must be
     * declared on the class given.
     */
    public String buildAddress(Class<?> clazz) {
        // No separator follows the host, so the host must already end with the query start; a host
        // ending in "?" gives "...?gameCode=g&serverCode=s...".
        StringBuilder address = new StringBuilder(host == null ? "" : host);
        String separator = "";
        for (Field field : clazz.getDeclaredFields()) {
            // Static and synthetic fields are skipped, and host is the prefix rather than a
            // name=value pair.
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || "host".equals(field.getName())) {
                continue;
            }
            try {
                // The fields are private, so access is opened before each read.
                field.setAccessible(true);
                Object value = field.get(this);
                address.append(separator).append(field.getName()).append('=')
                        .append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
                separator = "&";
            } catch (IllegalAccessException | UnsupportedEncodingException e) {
                // Neither exception is expected for these fields with UTF-8, so either one is
                // rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }
        return address.toString();
    }
}
