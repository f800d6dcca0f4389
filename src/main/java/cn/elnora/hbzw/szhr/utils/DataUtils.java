/*
 * Supplies local option lists for editing a profile: seven age ranges wrapped as JsonBean objects,
 * plus empty interest and intro lists.
 */
package cn.elnora.hbzw.szhr.utils;

import cn.elnora.hbzw.szhr.data.InterestBean;
import cn.elnora.hbzw.szhr.data.JsonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑资料页的本地选项数据
 */
public class DataUtils {
    private static final String[] AGES = {"18岁以下", "18-25岁", "26-35岁", "36-45岁", "46-55岁", "56-65岁", "65岁以上"};

    // 兴趣爱好、自我介绍标签没有本地内容
    public static List<InterestBean> getInterestData() {
        return new ArrayList<>();
    }

    public static List<InterestBean> getIntrosData() {
        return new ArrayList<>();
    }

    public static List<JsonBean> getAgeList() {
        // Builds a new list on each call, so one caller's changes don't reach another.
        List<JsonBean> list = new ArrayList<>();
        for (String age : AGES) {
            list.add(new JsonBean(age));
        }
        return list;
    }
}
