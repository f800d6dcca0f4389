/*
 * Generic callback that receives the item that was clicked.
 */
package cn.elnora.hbzw.szhr.ui.adapter;

public interface MyOnItemClickListener<T> {
    void onItemClick(T item);
}
