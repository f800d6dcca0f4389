package cn.elnora.hbzw.szhr.data;

/**
 * The cms news record of a notice detail: the same fields as NotifyListItem.
 */
public class NotifyDetailCmsNews extends NotifyListItem {
}
