/*
 * Gathers many separate values into one holder: several GzhAppItem lists, GzhAppGroup lists for
 * typeApps and tabSet, NotifyListItem lists for news and bannerList, ThumbnailItem banners, a
 * WeatherBean and two strings. Every field starts null and is reached only through plain
 * accessors, so any list may be null if it was never set, and callers must check before iterating.
 */
package cn.elnora.hbzw.szhr.data;

import java.util.List;

public class GzhIndexRsp {
    /**
     * banner and bannerList are distinct fields with different element types, ThumbnailItem and
     * NotifyListItem, so each is set and read on its own.
     */
    private List<ThumbnailItem> banner;//轮播图
    private List<GzhAppItem> carouselApps;//应用轮播图
    private List<GzhAppGroup> typeApps;
    private List<GzhAppItem> hotApps;
    private List<GzhAppItem> myApp;// 我的应用
    private List<GzhAppItem> zixun;
    private List<NotifyListItem> news;// 新闻公告

    private List<GzhAppItem> defaultApps;

    /**
     * Kept as a String rather than a number, so any parsing, and its failure on non-digit text, is
     * left to the caller.
     */
    private String controlNumber;

    private String zixunUrl;

    private List<GzhAppItem> topBgApps;
    private WeatherBean weather;
    private List<NotifyListItem> bannerList;//焦点图
    /**
     * Same element type as typeApps; both hold GzhAppGroup, whose getItemType returns the stored
     * itemType with no setlayout mapping.
     */
    private List<GzhAppGroup> tabSet;

    public List<GzhAppItem> getDefaultApps() {
        return defaultApps;
    }

    public void setDefaultApps(List<GzhAppItem> defaultApps) {
        this.defaultApps = defaultApps;
    }

    public List<NotifyListItem> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<NotifyListItem> bannerList) {
        this.bannerList = bannerList;
    }

    public String getZixunUrl() {
        return zixunUrl;
    }

    public void setZixunUrl(String zixunUrl) {
        this.zixunUrl = zixunUrl;
    }

    public List<GzhAppGroup> getTabSet() {
        return tabSet;
    }

    public void setTabSet(List<GzhAppGroup> tabSet) {
        this.tabSet = tabSet;
    }

    public List<GzhAppItem> getZixun() {
        return zixun;
    }

    public void setZixun(List<GzhAppItem> zixun) {
        this.zixun = zixun;
    }

    public List<NotifyListItem> getNews() {
        return news;
    }

    public void setNews(List<NotifyListItem> news) {
        this.news = news;
    }

    public WeatherBean getWeather() {
        return weather;
    }

    public void setWeather(WeatherBean weather) {
        this.weather = weather;
    }

    public List<GzhAppItem> getCarouselApps() {
        return carouselApps;
    }

    public void setCarouselApps(List<GzhAppItem> carouselApps) {
        this.carouselApps = carouselApps;
    }

    public List<ThumbnailItem> getBanner() {
        return banner;
    }

    public void setBanner(List<ThumbnailItem> banner) {
        this.banner = banner;
    }

    public List<GzhAppGroup> getTypeApps() {
        return typeApps;
    }

    public void setTypeApps(List<GzhAppGroup> typeApps) {
        this.typeApps = typeApps;
    }

    public List<GzhAppItem> getHotApps() {
        return hotApps;
    }

    public void setHotApps(List<GzhAppItem> hotApps) {
        this.hotApps = hotApps;
    }

    public List<GzhAppItem> getMyApp() {
        return myApp;
    }

    public void setMyApp(List<GzhAppItem> myApp) {
        this.myApp = myApp;
    }

    public String getControlNumber() {
        return controlNumber;
    }

    public void setControlNumber(String controlNumber) {
        this.controlNumber = controlNumber;
    }

    public List<GzhAppItem> getTopBgApps() {
        return topBgApps;
    }

    public void setTopBgApps(List<GzhAppItem> topBgApps) {
        this.topBgApps = topBgApps;
    }

}
