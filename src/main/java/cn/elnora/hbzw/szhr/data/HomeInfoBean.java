/*
 * Exposes one public list, appColumnList, read and assigned directly without accessors.
 */
package cn.elnora.hbzw.szhr.data;

import java.util.List;

public class HomeInfoBean {
    public List<CurrDictsNode> appColumnList;
}
