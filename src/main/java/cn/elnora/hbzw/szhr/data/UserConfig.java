/*
 * Holds per-user settings keyed by uuid and userUuid: a name, a security password, an email with
 * its status, and the openPwd and isAuth values, all kept as Strings with plain accessors.
 */
package cn.elnora.hbzw.szhr.data;

public class UserConfig {

    private String uuid;
    private String userUuid;
    private String userName;
    /**
     * Kept in memory as a plain String with no transformation in this class, so the getter returns
     * exactly what the setter received.
     */
    private String securityPassword;
    private String securityEmailStatus;
    private String securityEmail;
    private String openPwd;
    /**
     * isAuth and securityEmailStatus are Strings, not booleans, so a check must compare against
     * the exact text supplied; an unset value is null, not false.
     */
    private String isAuth;

    public String getIsAuth() {
        return isAuth;
    }

    public void setIsAuth(String isAuth) {
        this.isAuth = isAuth;
    }

    public String getSecurityPassword() {
        return securityPassword;
    }

    public void setSecurityPassword(String securityPassword) {
        this.securityPassword = securityPassword;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    public String getSecurityEmailStatus() {
        return securityEmailStatus;
    }

    public void setSecurityEmailStatus(String securityEmailStatus) {
        this.securityEmailStatus = securityEmailStatus;
    }

    public String getSecurityEmail() {
        return securityEmail;
    }

    public void setSecurityEmail(String securityEmail) {
        this.securityEmail = securityEmail;
    }

    public String getOpenPwd() {
        return openPwd;
    }

    public void setOpenPwd(String openPwd) {
        this.openPwd = openPwd;
    }
}
