/*
 * Groups card entries into two separate lists, autoList and handList, each null until set and
 * handed back as the stored reference, so edits to a returned list change this wrapper.
 */
package cn.elnora.hbzw.szhr.data;

import java.util.List;

public class SysCardBeanWrapper {


    private List<CardItemData> autoList;
    private List<CardItemData> handList;

    public List<CardItemData> getAutoList() {
        return autoList;
    }

    public void setAutoList(List<CardItemData> autoList) {
        this.autoList = autoList;
    }

    public List<CardItemData> getHandList() {
        return handList;
    }

    public void setHandList(List<CardItemData> handList) {
        this.handList = handList;
    }
}
