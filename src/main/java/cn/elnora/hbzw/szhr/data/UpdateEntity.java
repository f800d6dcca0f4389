/*
 * Version update info. versionCode is a string, so comparing it as text ranks "10" below "9";
 * descr, versionName and fileUrl are read as given.
 */
package cn.elnora.hbzw.szhr.data;

public class UpdateEntity {
    private String versionCode;
    private String descr;
    private String versionName;
    private String fileUrl;

    public String getVersionCode() {
        return versionCode;
    }

    public String getDescr() {
        return descr;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
