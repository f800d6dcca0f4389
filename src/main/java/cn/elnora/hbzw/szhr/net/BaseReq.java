package cn.elnora.hbzw.szhr.net;

/**
 * Result handed back to a web page as JSON: code "1" success, "0" failure.
 */
public class BaseReq {
    private String code;
    private String msg;

    /**
     * Takes the strings "1" for success and "0" for failure.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
