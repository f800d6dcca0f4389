/*
 * Holds three strings, imgUrl, homePageApp and openPwd, with plain accessors; none is parsed or
 * checked, so each keeps the exact text set, or null if never set.
 */
package cn.elnora.hbzw.szhr.data;

public class NewMo {
    private String imgUrl;
    private String homePageApp;
    private String openPwd;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getHomePageApp() {
        return homePageApp;
    }

    public void setHomePageApp(String homePageApp) {
        this.homePageApp = homePageApp;
    }

    public String getOpenPwd() {
        return openPwd;
    }

    public void setOpenPwd(String openPwd) {
        this.openPwd = openPwd;
    }
}
