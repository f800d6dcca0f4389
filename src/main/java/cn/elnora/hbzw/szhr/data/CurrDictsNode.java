package cn.elnora.hbzw.szhr.data;

/**
 * Dictionary node of mgmt/area/listChild; LegalTypeItem and SymBean.DictsBean are the same node.
 */
public class CurrDictsNode {
    private String title;
    private String uuid;
    private String value;

    public String getTitle() {
        return title;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * value is a string, so numeric codes arrive as text and compare with equals.
     */
    public String getValue() {
        return value;
    }
}
