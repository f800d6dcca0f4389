/*
 * Carries one configured picture record, with its address, name, order, description, code, type,
 * status and timestamps, as a plain bean read and written through matching accessors with no
 * conversion. Every field, including id and the order value, is a String that stays null until
 * set.
 */
package cn.elnora.hbzw.szhr.data;

public class SplashBean {

    private String id;
    private String uuid;
    private String cfgPicUrl;
    private String cfgPicName;
    /**
     * cfgPicOrder is text, so sorting records by it directly compares characters and "10" sorts
     * before "9"; parse it to a number first to get numeric order.
     */
    private String cfgPicOrder;
    private String cfgPicDescr;
    private String gmtCreate;
    private String gmtModified;
    private String cfgPicCode;
    private String cfgPicType;
    /**
     * cfgPicStatus is an uninterpreted String, and this class checks it against no set of allowed
     * values.
     */
    private String cfgPicStatus;


    public String getCfgPicStatus() {
        return cfgPicStatus;
    }

    public void setCfgPicStatus(String cfgPicStatus) {
        this.cfgPicStatus = cfgPicStatus;
    }

    public String getCfgPicType() {
        return cfgPicType;
    }

    public void setCfgPicType(String cfgPicType) {
        this.cfgPicType = cfgPicType;
    }

    public String getCfgPicCode() {
        return cfgPicCode;
    }

    public void setCfgPicCode(String cfgPicCode) {
        this.cfgPicCode = cfgPicCode;
    }

    public String getCfgPicName() {
        return cfgPicName;
    }

    public void setCfgPicName(String cfgPicName) {
        this.cfgPicName = cfgPicName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCfgPicUrl() {
        return cfgPicUrl;
    }

    public void setCfgPicUrl(String cfgPicUrl) {
        this.cfgPicUrl = cfgPicUrl;
    }

    public String getCfgPicOrder() {
        return cfgPicOrder;
    }

    public void setCfgPicOrder(String cfgPicOrder) {
        this.cfgPicOrder = cfgPicOrder;
    }

    public String getCfgPicDescr() {
        return cfgPicDescr;
    }

    public void setCfgPicDescr(String cfgPicDescr) {
        this.cfgPicDescr = cfgPicDescr;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public String getGmtModified() {
        return gmtModified;
    }

    public void setGmtModified(String gmtModified) {
        this.gmtModified = gmtModified;
    }

}
