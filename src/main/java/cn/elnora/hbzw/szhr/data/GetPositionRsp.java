/*
 * Serializable code and name pair, so it can be put into a Bundle or Intent extra.
 */
package cn.elnora.hbzw.szhr.data;

import java.io.Serializable;

public class GetPositionRsp implements Serializable {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
