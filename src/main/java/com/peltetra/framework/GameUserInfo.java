/*
 * Plain holder with public string fields and no checks. Every field is null until set, including
 * flags such as isPayUser and isNew, which are kept as text.
 */
package com.peltetra.framework;

/**
 * The game role as the login plugin receives it.
 */
public class GameUserInfo {

    public String platformUserID;
    public String isPayUser;
    public String gameUserID;
    public String zoneID;
    public String gameUserName;
    public String zoneName;
    public String backday;
    public String inGuide;
    public String isNew;
    public String level;
    public String logType;
    public String extData;
}
