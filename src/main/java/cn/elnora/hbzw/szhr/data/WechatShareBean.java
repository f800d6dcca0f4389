package cn.elnora.hbzw.szhr.data;

/**
 * WeChat share request from a web page; scene "0" chat, "1" moments.
 */
public class WechatShareBean {
    private String url;
    private String title;
    private String description;
    private String scene;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Kept as the raw string the page sent, so compare it with "0" or "1" as text.
     */
    public String getScene() {
        return scene;
    }
}
