/*
 * Holds, as plain strings, the fields the field comments tie to an identity document: issuing
 * authority, validity end and state, birth date, name, address, sex, number and ethnic group. It
 * implements Serializable, so the whole object can be written and read with Java serialization;
 * every field is a String and no getter or setter alters what it stores.
 */
package cn.elnora.hbzw.szhr.data;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape, and adding,
 * removing or retyping a field changes it.
 */
public class IDCardOCRRsp implements Serializable {

    private String authority; //是   签发机关
    /**
     * Dates such as validityEnd and certificateBirth are kept as strings, so no format is checked
     * or enforced here.
     */
    private String validityEnd; //是 有效期截止日期
    private String validityState; //  是 ValidityState   证件有效性状态

    public String getValidityState() {
        return validityState;
    }

    public void setValidityState(String validityState) {
        this.validityState = validityState;
    }

    public String getValidityEnd() {
        return validityEnd;
    }

    public void setValidityEnd(String validityEnd) {
        this.validityEnd = validityEnd;
    }

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public String getCertificateBirth() {
        return certificateBirth;
    }

    public void setCertificateBirth(String certificateBirth) {
        this.certificateBirth = certificateBirth;
    }

    /**
     * Fields are declared between and after the accessors; their position has no effect on
     * behaviour.
     */
    private String certificateBirth; //  证件出生日期

    public String getCertificateName() {
        return certificateName;
    }

    public void setCertificateName(String certificateName) {
        this.certificateName = certificateName;
    }

    public String getCertificateAddress() {
        return certificateAddress;
    }

    public void setCertificateAddress(String certificateAddress) {
        this.certificateAddress = certificateAddress;
    }

    public String getCertificateSex() {
        return certificateSex;
    }

    public void setCertificateSex(String certificateSex) {
        this.certificateSex = certificateSex;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public void setCertificateNo(String certificateNo) {
        this.certificateNo = certificateNo;
    }

    public String getCertificateEthnic() {
        return certificateEthnic;
    }

    public void setCertificateEthnic(String certificateEthnic) {
        this.certificateEthnic = certificateEthnic;
    }

    private String certificateName; //  证件姓名  String
    private String certificateAddress; //  证件地址  String
    private String certificateSex; //  证件性别  String
    private String certificateNo; //  证件号码  String
    private String certificateEthnic; //  String(8)    Y   证件民族
}
