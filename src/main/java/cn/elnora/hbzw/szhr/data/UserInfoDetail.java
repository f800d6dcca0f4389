/*
 * Profile details that can pass between screens as a Serializable. Identity fields filled by
 * parsing can only be read. The image URL, address, age, occupation, unit, job, education and
 * school fields also have setters for editing. UpdateUserInfo extends this class to send the
 * edited values back.
 */
package cn.elnora.hbzw.szhr.data;

import java.io.Serializable;

public class UserInfoDetail implements Serializable {
    /**
     * imgUrl is the only field above the address group that has a setter, so a new image URL can
     * be set before sending.
     */
    private String imgUrl;
    private String nickName;
    private String account;
    private String phone;
    private String sex;
    /**
     * userName, like nickName and account, has no setter, so it keeps its parsed value through an
     * edit.
     */
    private String userName;
    /**
     * idCardEthnic and idCardAddress can only be read; address is a different field that can be
     * edited.
     */
    private String idCardEthnic;
    private String idCardAddress;
    private String address;
    /**
     * age is a string, so an empty or non-numeric value is stored as given; nothing converts it.
     */
    private String age;
    private String occupation;
    private String unitName;
    private String jobTitle;
    private String unitAddress;
    /**
     * unitLinkPhone is separate from phone; editing one leaves the other unchanged.
     */
    private String unitLinkPhone;
    private String education;
    private String school;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAccount() {
        return account;
    }

    public String getPhone() {
        return phone;
    }

    public String getSex() {
        return sex;
    }

    public String getUserName() {
        return userName;
    }

    public String getIdCardEthnic() {
        return idCardEthnic;
    }

    public String getIdCardAddress() {
        return idCardAddress;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getUnitAddress() {
        return unitAddress;
    }

    public void setUnitAddress(String unitAddress) {
        this.unitAddress = unitAddress;
    }

    public String getUnitLinkPhone() {
        return unitLinkPhone;
    }

    public void setUnitLinkPhone(String unitLinkPhone) {
        this.unitLinkPhone = unitLinkPhone;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }
}
