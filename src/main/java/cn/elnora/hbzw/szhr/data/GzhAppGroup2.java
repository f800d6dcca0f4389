/*
 * Carries the same group fields as GzhAppGroup plus special and specialUrl, but has no tabSet
 * nesting. Its getItemType maps the setlayout code to a row type for a multi-type list, so
 * setlayout decides the layout ahead of any value given to setItemType.
 */
package cn.elnora.hbzw.szhr.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class GzhAppGroup2 implements MultiItemEntity {
    private String typeName;
    private String typeImage;
    private String icon;
    private List<GzhAppItem> list;
    private String special;
    private String specialUrl;

    private String setlayout;
    private String uuid;

    /**
     * Read only in getItemType's default branch; when setlayout is "02", "04" or "05" the value
     * stored here is ignored.
     */
    private int itemType;

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getSpecial() {
        return special;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public String getSpecialUrl() {
        return specialUrl;
    }

    public void setSpecialUrl(String specialUrl) {
        this.specialUrl = specialUrl;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTypeImage() {
        return typeImage;
    }

    public void setTypeImage(String typeImage) {
        this.typeImage = typeImage;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getSetlayout() {
        return setlayout;
    }

    public void setSetlayout(String setlayout) {
        this.setlayout = setlayout;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public List<GzhAppItem> getList() {
        return list;
    }

    public void setList(List<GzhAppItem> list) {
        this.list = list;
    }

    @Override
    public int getItemType() {
        // 按二级样式 setlayout 选择列表项类型，其余样式使用 itemType
        int type;
        // A group without setlayout falls back to itemType like any other code.
        switch (setlayout == null ? "" : setlayout) {
            // Example: setlayout "02" gives 2 and "04" gives 3 whatever itemType holds, while "03"
            // reaches default and returns itemType.
            case "02":
                type = 2;
                break;
            case "04":
                type = 3;
                break;
            // "05" returns 0, the same value as an unset itemType, so a "05" group and an
            // unknown-code group without setItemType look alike to the adapter.
            case "05":
                type = 0;
                break;
            default:
                type = itemType;
                break;
        }
        return type;
    }
}
