/*
 * Holds the role lookup's fields. The role id is sent with a question, and the role and server
 * names are shown on the form.
 */
package epd.module.CS.staffservice.bean;

/**
 * The role lookup's answer (gameServerRole_findGameServerRole): the member's role on the game
 * server, which a question is asked for.
 */
public class RoleBean {

    private String roleId;
    private String roleName;
    private String serverName;

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerName() {
        return serverName;
    }
}
