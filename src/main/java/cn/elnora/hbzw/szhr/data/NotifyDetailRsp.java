/*
 * Wraps a single NotifyDetailCmsNews under cmsNews, null until setCmsNews is called.
 */
package cn.elnora.hbzw.szhr.data;

public class NotifyDetailRsp {
    private NotifyDetailCmsNews cmsNews;

    public NotifyDetailCmsNews getCmsNews() {
        return cmsNews;
    }

    public void setCmsNews(NotifyDetailCmsNews cmsNews) {
        this.cmsNews = cmsNews;
    }
}
