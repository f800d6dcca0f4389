/*
 * Wraps one GzhAppBean under data, null until setData is called.
 */
package cn.elnora.hbzw.szhr.data;

public class GzhAppRsp {
    private GzhAppBean data;

    public GzhAppBean getData() {
        return data;
    }

    public void setData(GzhAppBean data) {
        this.data = data;
    }
}
