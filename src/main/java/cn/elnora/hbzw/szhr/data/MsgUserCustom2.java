/*
 * Read-only pair of string fields, one and two, filled by parsing.
 */
package cn.elnora.hbzw.szhr.data;

public class MsgUserCustom2 {
    private String one;
    private String two;

    public String getOne() {
        return one;
    }

    public String getTwo() {
        return two;
    }
}
