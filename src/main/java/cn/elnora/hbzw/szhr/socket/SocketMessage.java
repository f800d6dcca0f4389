/*
 * Read-only holder of a pushed message's code and text, with getters but no setters.
 */
package cn.elnora.hbzw.szhr.socket;

/**
 * 长连接推送的消息：{"msg":"...","code":60060}
 */
public class SocketMessage {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
