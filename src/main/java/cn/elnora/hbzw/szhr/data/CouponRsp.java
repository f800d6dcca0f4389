/*
 * Holds two UserCardCoupon references of the same type, UscUserCoupon and UscCardType, whose
 * capitalised names let the setters assign without this.
 */
package cn.elnora.hbzw.szhr.data;

public class CouponRsp {
    private UserCardCoupon UscUserCoupon;
    private UserCardCoupon UscCardType;

    public UserCardCoupon getUscUserCoupon() {
        return UscUserCoupon;
    }

    public void setUscUserCoupon(UserCardCoupon uscUserCoupon) {
        UscUserCoupon = uscUserCoupon;
    }

    public UserCardCoupon getUscCardType() {
        return UscCardType;
    }

    public void setUscCardType(UserCardCoupon uscCardType) {
        UscCardType = uscCardType;
    }
}
