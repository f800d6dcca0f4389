/*
 * Write-only profile sent as BizPara.user: nickname, sex and name, plus ID card number, date,
 * ethnicity, birth, address, authority and image URL, all strings.
 */
package cn.elnora.hbzw.szhr.data;

public class UpdateUser {
    private String nickName;
    private String sex;
    private String name;
    private String idCard;
    /**
     * idCardDate and idCardBirth are plain strings; no date format is enforced here, so the caller
     * must format them.
     */
    private String idCardDate;
    private String idCardEthnic;
    private String idCardBirth;
    private String idCardAddress;
    private String idCardAuthority;
    private String idCardImageUrl;

    /**
     * Setters only assign; fields left null are dropped from the JSON, so an update can carry just
     * the values that were set.
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setIdCardDate(String idCardDate) {
        this.idCardDate = idCardDate;
    }

    public void setIdCardEthnic(String idCardEthnic) {
        this.idCardEthnic = idCardEthnic;
    }

    public void setIdCardBirth(String idCardBirth) {
        this.idCardBirth = idCardBirth;
    }

    public void setIdCardAddress(String idCardAddress) {
        this.idCardAddress = idCardAddress;
    }

    public void setIdCardAuthority(String idCardAuthority) {
        this.idCardAuthority = idCardAuthority;
    }

    public void setIdCardImageUrl(String idCardImageUrl) {
        this.idCardImageUrl = idCardImageUrl;
    }
}
