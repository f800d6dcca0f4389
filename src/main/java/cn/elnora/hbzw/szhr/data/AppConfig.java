/*
 * Read-only configuration entry made of a code, its content and an int active flag. It has no
 * setters, so it is filled by reflective parsing.
 */
package cn.elnora.hbzw.szhr.data;

public class AppConfig {
    private String code;
    private String content;
    private int active;

    public String getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public int getActive() {
        return active;
    }
}
