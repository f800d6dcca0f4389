/*
 * Holds a UserInfo under uscUser and a UserConfig under uscUserConfig; each getter returns the
 * stored reference, or null before its setter runs.
 */
package cn.elnora.hbzw.szhr.data;

public class GetUserRsp {
    private UserInfo uscUser;
    private UserConfig uscUserConfig;

    public UserConfig getUscUserConfig() {
        return uscUserConfig;
    }

    public void setUscUserConfig(UserConfig uscUserConfig) {
        this.uscUserConfig = uscUserConfig;
    }

    public UserInfo getUscUser() {
        return uscUser;
    }

    public void setUscUser(UserInfo uscUser) {
        this.uscUser = uscUser;
    }
}
