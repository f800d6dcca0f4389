/*
 * Holds two lists: recommendApps of GzhAppItem and typeApps of GzhAppGroup2, whose getItemType
 * picks a row type from each group's setlayout code.
 */
package cn.elnora.hbzw.szhr.data;

import java.util.List;

public class CareIndexBean {
    List<GzhAppItem> recommendApps;
    private List<GzhAppGroup2> typeApps;

    public List<GzhAppItem> getRecommendApps() {
        return recommendApps;
    }

    public void setRecommendApps(List<GzhAppItem> recommendApps) {
        this.recommendApps = recommendApps;
    }

    public List<GzhAppGroup2> getTypeApps() {
        return typeApps;
    }

    public void setTypeApps(List<GzhAppGroup2> typeApps) {
        this.typeApps = typeApps;
    }
}
