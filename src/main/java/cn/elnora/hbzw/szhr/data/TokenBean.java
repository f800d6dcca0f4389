/*
 * Holds a token string; LoginRsp extends it to add user details.
 */
package cn.elnora.hbzw.szhr.data;

public class TokenBean {
    private String token;

    public String getToken() {
        return token;
    }
}
