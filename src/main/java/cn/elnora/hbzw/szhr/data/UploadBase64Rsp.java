/*
 * Upload answer with a single url and a list of urls; either one may be null.
 */
package cn.elnora.hbzw.szhr.data;

import java.util.List;

public class UploadBase64Rsp {
    private String url;
    private List<String> urls;

    public String getUrl() {
        return url;
    }

    public List<String> getUrls() {
        return urls;
    }
}
