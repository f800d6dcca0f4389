package cn.elnora.hbzw.szhr.data;

/**
 * Push payload opening a web page: empower 1 goes through the code4H5 login link.
 */
public class PushModel {
    /**
     * An absent empower reads as 0, not 1, so the page opens without the code4H5 login link.
     */
    private int empower;
    private String url;
    private String clientId;
    private String clientSecret;
    private String destTitle;

    public int getEmpower() {
        return empower;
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

    public String getDestTitle() {
        return destTitle;
    }
}
