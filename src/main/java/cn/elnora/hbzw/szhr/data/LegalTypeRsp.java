/*
 * Wraps one list of LegalTypeItem under dicts, returned as set or null if never set.
 */
package cn.elnora.hbzw.szhr.data;

import java.util.List;

public class LegalTypeRsp {
    private List<LegalTypeItem> dicts;

    public List<LegalTypeItem> getDicts() {
        return dicts;
    }

    public void setDicts(List<LegalTypeItem> dicts) {
        this.dicts = dicts;
    }
}
