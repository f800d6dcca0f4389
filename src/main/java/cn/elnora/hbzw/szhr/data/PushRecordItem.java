/*
 * One stored push record: the raw pushBody text, its date, an empower value and client
 * credentials.
 */
package cn.elnora.hbzw.szhr.data;

public class PushRecordItem {
    private String pushBody;
    private String pushDate;
    /**
     * Integer rather than int, so getEmpower returns null when the key is missing, and unboxing
     * that null throws NullPointerException.
     */
    private Integer empower;
    private String clientId;
    private String clientSecret;

    public String getPushBody() {
        return pushBody;
    }

    public String getPushDate() {
        return pushDate;
    }

    public Integer getEmpower() {
        return empower;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }
}
