/*
 * Read-only card entry filled by parsing: a display name, icon and picture strings, a uuid, an
 * insMode value, and a certificate name and number.
 */
package cn.elnora.hbzw.szhr.data;

public class CardItemData {
    private String cardName;
    private String cerIcon;
    private String cerPicture;
    private String uuid;
    private String insMode;
    private String certificateName;
    /**
     * Each getter returns null when its key is missing from the JSON.
     */
    private String certificateNo;

    public String getCardName() {
        return cardName;
    }

    public String getCerIcon() {
        return cerIcon;
    }

    public String getCerPicture() {
        return cerPicture;
    }

    public String getUuid() {
        return uuid;
    }

    public String getInsMode() {
        return insMode;
    }

    public String getCertificateName() {
        return certificateName;
    }

    public String getCertificateNo() {
        return certificateNo;
    }
}
