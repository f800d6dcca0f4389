/*
 * Holds mru as plain Object, a page list of GzhAppItem, and typeAppMap as a list of GzhAppGroup.
 */
package cn.elnora.hbzw.szhr.data;

import java.util.List;

public class GzhAppBean {
    /**
     * Typed Object, so callers must check and cast what was stored before using it.
     */
    private Object mru;//最近使用
    private List<GzhAppItem> page;
    private List<GzhAppGroup> typeAppMap;


    public Object getMru() {
        return mru;
    }

    public void setMru(Object mru) {
        this.mru = mru;
    }

    public List<GzhAppItem> getPage() {
        return page;
    }

    public void setPage(List<GzhAppItem> page) {
        this.page = page;
    }

    public List<GzhAppGroup> getTypeAppMap() {
        return typeAppMap;
    }

    public void setTypeAppMap(List<GzhAppGroup> typeAppMap) {
        this.typeAppMap = typeAppMap;
    }
}
