/*
 * Login answer made of the token inherited from TokenBean plus the user's details.
 */
package cn.elnora.hbzw.szhr.data;

public class LoginRsp extends TokenBean {
    private UserInfo user;

    public UserInfo getUser() {
        return user;
    }
}
