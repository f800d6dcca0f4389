/*
 * Holds two strings, result and vcodeId, each stored and returned unchanged by its setter and
 * getter.
 */
package cn.elnora.hbzw.szhr.data;

public class GzhImgRsp {
    private String result;
    private String vcodeId;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getVcodeId() {
        return vcodeId;
    }

    public void setVcodeId(String vcodeId) {
        this.vcodeId = vcodeId;
    }
}
