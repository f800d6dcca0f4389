/*
 * Callback with two click methods, each handed the clicked item.
 */
package cn.elnora.hbzw.szhr.ui.adapter;

/**
 * 公众号首页item点击
 */


public interface GzhHomeItemClickListener<T> {

    void onItemClick(T item);

    void onItemClick2(T item);
}
