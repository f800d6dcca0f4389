/*
 * Empty type with no fields or methods; it holds no data.
 */
package cn.elnora.hbzw.szhr.data;

public class UserCardCoupon {
}
