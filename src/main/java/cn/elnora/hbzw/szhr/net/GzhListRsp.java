package cn.elnora.hbzw.szhr.net;

import java.util.List;

/**
 * One page of a list: the rows and the total number of records.
 */
public class GzhListRsp<T> {
    private List<T> rows;
    private int records;

    public List<T> getRows() {
        return rows;
    }

    /**
     * Total across all pages, not rows.size(). It stays 0 when the field is absent.
     */
    public int getRecords() {
        return records;
    }
}
