/*
 * Link target holding a URL, a type string and a scheme read from the key android_Scheme.
 */
package cn.elnora.hbzw.szhr.data;

public class UrlBean {
    private String url;
    private String type;
    private String android_Scheme;

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getAndroid_Scheme() {
        return android_Scheme;
    }
}
