/*
 * Exposes the tracked activities, the newest one, how many remain, and whether any is visible.
 */
package cn.elnora.hbzw.szhr.lifecycle;

import android.app.Activity;

import java.util.List;

public interface ActivityState {
    List<Activity> getActivityList();

    /**
     * 当前页面
     */
    Activity  current();
    /**
     * 栈内页面总量。
     * 如果为0，说明都销毁了
     */
    int  count();
    boolean isFront();//是否在前台

}
