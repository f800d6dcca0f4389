/*
 * Bundles a GzhAppItem list under array, a BizPara and an Object pagePara into one request holder.
 */
package cn.elnora.hbzw.szhr.data;

import java.util.List;

public class GzhReq {
    private List<GzhAppItem> array;
    private BizPara bizPara;
    /**
     * Has a setter but no getter, so code outside this class cannot read it back.
     */
    private Object pagePara;

    public List<GzhAppItem> getArray() {
        return array;
    }

    public void setArray(List<GzhAppItem> array) {
        this.array = array;
    }

    public BizPara getBizPara() {
        return bizPara;
    }

    public void setBizPara(BizPara bizPara) {
        this.bizPara = bizPara;
    }

    public void setPagePara(Object pagePara) {
        this.pagePara = pagePara;
    }
}
