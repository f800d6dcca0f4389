/*
 * A one-method callback that hands a typed value to the listener.
 */
package cn.elnora.hbzw.szhr.ui.view;

/**
 * 带参数的点击回调
 */
public interface MyTClickListener<T> {
    void click4T(T t);
}
