/*
 * Combines a UserConfig, a UserInfo, a UserInfoDetail under uscUserInfo2 and a myApps list of
 * GzhAppGroup; it pairs the same two objects GetUserRsp holds with extra detail and app groups.
 */
package cn.elnora.hbzw.szhr.data;

import java.util.List;

public class MineUserData {
    private UserConfig uscUserConfig;
    private UserInfo uscUser;
    /**
     * These groups are GzhAppGroup, so their item type comes straight from setItemType, not from
     * setlayout.
     */
    private List<GzhAppGroup> myApps;
    private UserInfoDetail uscUserInfo2;

    public UserInfoDetail getUscUserInfo2() {
        return uscUserInfo2;
    }

    public void setUscUserInfo2(UserInfoDetail uscUserInfo2) {
        this.uscUserInfo2 = uscUserInfo2;
    }

    public List<GzhAppGroup> getMyApps() {
        return myApps;
    }

    public void setMyApps(List<GzhAppGroup> myApps) {
        this.myApps = myApps;
    }

    public UserInfo getUscUser() {
        return uscUser;
    }

    public void setUscUser(UserInfo uscUser) {
        this.uscUser = uscUser;
    }

    public UserConfig getUscUserConfig() {
        return uscUserConfig;
    }

    public void setUscUserConfig(UserConfig uscUserConfig) {
        this.uscUserConfig = uscUserConfig;
    }
}
