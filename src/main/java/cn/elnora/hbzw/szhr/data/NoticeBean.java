/*
 * Page of notices; getRows returns null when the JSON has no rows key.
 */
package cn.elnora.hbzw.szhr.data;

import java.util.List;

public class NoticeBean {
    private List<NoticeListBean> rows;

    public List<NoticeListBean> getRows() {
        return rows;
    }
}
