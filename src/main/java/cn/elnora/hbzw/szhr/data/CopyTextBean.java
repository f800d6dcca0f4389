/*
 * Holds one text string; it has only a getter, so reflective parsing fills it.
 */
package cn.elnora.hbzw.szhr.data;

public class CopyTextBean {
    private String text;

    public String getText() {
        return text;
    }
}
