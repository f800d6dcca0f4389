/*
 * Describes a group of GzhAppItem entries with name, images, layout code and uuid, and can nest
 * further groups of the same type through tabSet. It implements the adapter library's
 * MultiItemEntity, so a multi-type list reads getItemType to pick a row layout; here that value is
 * whatever setItemType stored, 0 by default.
 */
package cn.elnora.hbzw.szhr.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class GzhAppGroup implements MultiItemEntity {
    private String typeName;
    private String typeImage;
    private String icon;
    private List<GzhAppItem> list;

    private String setlayout;
    private String uuid;
    /**
     * Groups can nest to any depth this way; code walking the tree must expect a null tabSet at
     * each level.
     */
    private List<GzhAppGroup> tabSet;

    private int itemType;

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public List<GzhAppGroup> getTabSet() {
        return tabSet;
    }

    public void setTabSet(List<GzhAppGroup> tabSet) {
        this.tabSet = tabSet;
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

    /**
     * Unlike GzhAppGroup2, ignores setlayout and returns the stored itemType unchanged.
     */
    @Override
    public int getItemType() {
        return itemType;
    }
}
