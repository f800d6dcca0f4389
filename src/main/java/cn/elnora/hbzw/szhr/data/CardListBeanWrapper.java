/*
 * Pairs a uscUser string with a list of CardItemData entries; both start null and each setter
 * stores the given reference as it is, without copying or checking it.
 */
package cn.elnora.hbzw.szhr.data;

import java.util.List;

public class CardListBeanWrapper {
    private String uscUser;

    private List<CardItemData> uscUserCertificate;

    public String getUscUser() {
        return uscUser;
    }

    public void setUscUser(String uscUser) {
        this.uscUser = uscUser;
    }

    public List<CardItemData> getUscUserCertificate() {
        return uscUserCertificate;
    }

    public void setUscUserCertificate(List<CardItemData> uscUserCertificate) {
        this.uscUserCertificate = uscUserCertificate;
    }
}
