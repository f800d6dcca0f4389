/*
 * Holds a bannerList of GzhAppItem and an InformationListData under informationList; both are
 * plain references returned as set, or null if never set.
 */
package cn.elnora.hbzw.szhr.data;

import java.util.List;

public class HomeInfoListRsp {
    private List<GzhAppItem> bannerList;
    private InformationListData informationList;

    public List<GzhAppItem> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<GzhAppItem> bannerList) {
        this.bannerList = bannerList;
    }

    public InformationListData getInformationList() {
        return informationList;
    }

    public void setInformationList(InformationListData informationList) {
        this.informationList = informationList;
    }
}
