/*
 * One item for a multi-type list adapter. Parsed fields describe an app or news entry, while name,
 * isLocal, typeName, id and itemType also have setters so items can be built in code. getItemType
 * gives the adapter the view type it uses to lay out the item, and Serializable lets an item be
 * put into an Intent or Bundle.
 */
package cn.elnora.hbzw.szhr.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * A service app tile, also used for news rows. Scene headers are local items: itemType 1, with id
 * holding a drawable id.
 */
public class GzhAppItem implements MultiItemEntity, Serializable {
    private String name;
    private int isLocal;
    private String uuid;
    private String icon;
    private String bgImage;
    private String title;
    private String descr;
    private String h5url;
    private String url;
    private String clientId;
    /**
     * clientId and clientSecret come with the item data and stay in the object, so they are also
     * written out whenever the item is serialised.
     */
    private String clientSecret;
    private String joinType;
    private String pubDept;
    private String pubDate;
    private String thumbnail;
    private String authWay;
    private String authModel;
    private String authDescr;
    private String category;
    /**
     * displayOrder is a string, so a text comparison ranks "10" before "9".
     */
    private String displayOrder;
    private String typeName;
    private int id;
    /**
     * Parsed items keep itemType 0 unless the JSON has an itemType key, so those items use view
     * type 0.
     */
    private int itemType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsLocal() {
        return isLocal;
    }

    public void setIsLocal(int isLocal) {
        this.isLocal = isLocal;
    }

    public String getUuid() {
        return uuid;
    }

    public String getIcon() {
        return icon;
    }

    public String getBgImage() {
        return bgImage;
    }

    public String getTitle() {
        return title;
    }

    public String getDescr() {
        return descr;
    }

    public String getH5url() {
        return h5url;
    }

    public String getUrl() {
        return url;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getJoinType() {
        return joinType;
    }

    public String getPubDept() {
        return pubDept;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getAuthWay() {
        return authWay;
    }

    public String getAuthModel() {
        return authModel;
    }

    public String getAuthDescr() {
        return authDescr;
    }

    public String getCategory() {
        return category;
    }

    public String getDisplayOrder() {
        return displayOrder;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Returns the stored value unchanged; the adapter picks the layout registered for that number.
     */
    @Override
    public int getItemType() {
        return itemType;
    }
}
