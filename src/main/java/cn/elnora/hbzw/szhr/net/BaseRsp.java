package cn.elnora.hbzw.szhr.net;

/**
 * Common response envelope: code "2000" is success, "9000" an expired login.
 */
public class BaseRsp<T> {
    /**
     * Compare it as a string, e.g. "2000".equals(code). It is null when the body has no code
     * field.
     */
    public String code;
    public String msg;
    public T data;
    public boolean update;
    public T entity;

    @Override
    public String toString() {
        return "BaseRsp{code=" + code + ", msg=" + msg + ", data=" + data + ", update=" + update
                + ", entity=" + entity + "}";
    }
}
