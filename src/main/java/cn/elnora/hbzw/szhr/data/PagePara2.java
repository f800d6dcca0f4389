/*
 * Adds a sort type and sort field to paging; unlike the page ints, these are left out while null.
 */
package cn.elnora.hbzw.szhr.data;

public class PagePara2 extends PagePara {
    private String sortType;
    private String sortField;

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    public void setSortField(String sortField) {
        this.sortField = sortField;
    }
}
