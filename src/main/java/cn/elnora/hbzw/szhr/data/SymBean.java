/*
 * List of dictionary nodes read from the key dicts; it is null if that key is absent.
 */
package cn.elnora.hbzw.szhr.data;

import java.util.List;

public class SymBean {
    private List<DictsBean> dicts;

    public List<DictsBean> getDicts() {
        return dicts;
    }

    public static class DictsBean extends CurrDictsNode {
    }
}
