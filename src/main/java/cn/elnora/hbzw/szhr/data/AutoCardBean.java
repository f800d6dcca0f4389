/*
 * Holds one record of license or card data as fourteen String fields, each read and written
 * through a plain getter and setter pair. No method checks, converts or links fields to one
 * another, so callers must set and interpret every value themselves; the class keeps no state
 * beyond its own fields and needs no particular call order.
 */
package cn.elnora.hbzw.szhr.data;

/**
 * With no constructor declared, the default no-argument one leaves every field null. Without
 * equals or hashCode overrides, two beans holding equal values still compare as different objects.
 */
public class AutoCardBean {

    private String licenseTypeCode;
    /**
     * The validity bounds are plain strings that nothing here parses, so a caller that needs real
     * dates must parse them and handle malformed input itself.
     */
    private String validTimeEnd;
    private String createtime;
    private String validTimeBegin;
    private String state;
    private String fileNumber;
    private String holderCode;
    private String issueDate;
    private String holder;
    private String licenseNumber;
    private String licenseId;
    /**
     * This field is a single String rather than a collection, so any list structure inside it is
     * left to callers to encode and decode.
     */
    private String imageList;
    private String licenseName;
    private String issueUnitname;

    /**
     * Each getter returns the stored reference unchanged, which is null for any field that was
     * never set.
     */
    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getFileNumber() {
        return fileNumber;
    }

    public void setFileNumber(String fileNumber) {
        this.fileNumber = fileNumber;
    }

    public String getIssueUnitname() {
        return issueUnitname;
    }

    public void setIssueUnitname(String issueUnitname) {
        this.issueUnitname = issueUnitname;
    }

    public String getValidTimeEnd() {
        return validTimeEnd;
    }

    public void setValidTimeEnd(String validTimeEnd) {
        this.validTimeEnd = validTimeEnd;
    }

    public String getLicenseTypeCode() {
        return licenseTypeCode;
    }

    public void setLicenseTypeCode(String licenseTypeCode) {
        this.licenseTypeCode = licenseTypeCode;
    }

    public String getHolderCode() {
        return holderCode;
    }

    public void setHolderCode(String holderCode) {
        this.holderCode = holderCode;
    }

    public String getHolder() {
        return holder;
    }

    public void setHolder(String holder) {
        this.holder = holder;
    }

    public String getLicenseName() {
        return licenseName;
    }

    public void setLicenseName(String licenseName) {
        this.licenseName = licenseName;
    }

    public String getValidTimeBegin() {
        return validTimeBegin;
    }

    public void setValidTimeBegin(String validTimeBegin) {
        this.validTimeBegin = validTimeBegin;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getLicenseId() {
        return licenseId;
    }

    public void setLicenseId(String licenseId) {
        this.licenseId = licenseId;
    }

    public String getImageList() {
        return imageList;
    }

    /**
     * Like every setter here, this stores the argument without checks, so a null or empty value
     * silently replaces an earlier one.
     */
    public void setImageList(String imageList) {
        this.imageList = imageList;
    }
}
