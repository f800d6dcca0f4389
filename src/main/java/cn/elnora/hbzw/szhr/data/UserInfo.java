/*
 * Read-only user record returned with login: uuid, account, nickname, uscc, level, name, ID card
 * number, phone and ID card image URL, all strings.
 */
package cn.elnora.hbzw.szhr.data;

public class UserInfo {
    private String uuid;
    private String account;
    private String nickName;
    private String uscc;
    /**
     * level is a string, so comparing levels compares text unless the caller parses it first.
     */
    private String level;
    private String name;
    private String idCard;
    private String phone;
    private String idCardImageUrl;

    public String getUuid() {
        return uuid;
    }

    public String getAccount() {
        return account;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUscc() {
        return uscc;
    }

    public String getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getPhone() {
        return phone;
    }

    public String getIdCardImageUrl() {
        return idCardImageUrl;
    }
}
