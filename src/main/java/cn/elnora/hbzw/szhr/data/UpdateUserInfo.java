package cn.elnora.hbzw.szhr.data;

/**
 * Editable user details sent back to the server.
 */
public class UpdateUserInfo extends UserInfoDetail {
}
