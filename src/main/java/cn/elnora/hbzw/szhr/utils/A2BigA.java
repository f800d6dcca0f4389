/*
 * Shows lowercase letters as uppercase in a text field while the stored text keeps the case that
 * was typed. The two arrays pair letters by index, so a is shown as A.
 */
package cn.elnora.hbzw.szhr.utils;

import android.text.method.ReplacementTransformationMethod;

/**
 * 输入时小写字母显示为大写（身份证号中的 x）
 */
public class A2BigA extends ReplacementTransformationMethod {
    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
