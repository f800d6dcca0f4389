/*
 * Paging request body; both ints default to 0 and, as primitives, are always serialised, even when
 * never set.
 */
package cn.elnora.hbzw.szhr.data;

public class PagePara {
    private int pageIndex;
    private int pageSize;

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
