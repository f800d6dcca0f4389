/*
 * Single thumbnail URL, filled by parsing and read through getUrl.
 */
package cn.elnora.hbzw.szhr.data;

public class ThumbnailItem {
    private String url;

    public String getUrl() {
        return url;
    }
}
