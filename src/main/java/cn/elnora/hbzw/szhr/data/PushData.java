/*
 * Read-only push body: a title and destination title, a URL, content and source, all strings that
 * stay null when the JSON leaves them out.
 */
package cn.elnora.hbzw.szhr.data;

/**
 * Push message body, parsed from PushRecordItem.pushBody.
 */
public class PushData {
    private String title;
    private String destTitle;
    private String url;
    private String content;
    private String source;

    public String getTitle() {
        return title;
    }

    public String getDestTitle() {
        return destTitle;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public String getSource() {
        return source;
    }
}
