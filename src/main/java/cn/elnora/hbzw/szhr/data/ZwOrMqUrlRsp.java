/*
 * Wraps a single CurrDictsNode, which is null until set and is returned as the same stored
 * reference.
 */
package cn.elnora.hbzw.szhr.data;

public class ZwOrMqUrlRsp {


    private CurrDictsNode currDictsNode;

    public CurrDictsNode getCurrDictsNode() {
        return currDictsNode;
    }

    public void setCurrDictsNode(CurrDictsNode currDictsNode) {
        this.currDictsNode = currDictsNode;
    }

}
