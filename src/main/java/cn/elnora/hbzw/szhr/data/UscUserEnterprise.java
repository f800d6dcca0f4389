/*
 * Enterprise record nested in BizPara: type, name, uscc, legal representative and ID card number,
 * all settable only.
 */
package cn.elnora.hbzw.szhr.data;

public class UscUserEnterprise {
    private String type;
    private String name;
    /**
     * uscc is stored as given; no length or checksum check happens here.
     */
    private String uscc;
    private String legalRepresentative;
    private String idCardNo;

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUscc(String uscc) {
        this.uscc = uscc;
    }

    public void setLegalRepresentative(String legalRepresentative) {
        this.legalRepresentative = legalRepresentative;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }
}
