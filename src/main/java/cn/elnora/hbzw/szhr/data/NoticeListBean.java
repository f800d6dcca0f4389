package cn.elnora.hbzw.szhr.data;

/**
 * A notice row: the same cms news fields as NotifyListItem.
 */
public class NoticeListBean extends NotifyListItem {
}
