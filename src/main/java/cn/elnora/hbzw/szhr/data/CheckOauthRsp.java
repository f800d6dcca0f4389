/*
 * Holds seven string fields, each exposed through a getter and setter that store or return it
 * unchanged, with no parsing or checking.
 */
package cn.elnora.hbzw.szhr.data;

public class CheckOauthRsp {
    private String isAuth;

    public String getIsAuth() {
        return isAuth;
    }

    public void setIsAuth(String isAuth) {
        this.isAuth = isAuth;
    }

    public String getAuthWay() {
        return authWay;
    }

    public void setAuthWay(String authWay) {
        this.authWay = authWay;
    }

    public String getAuthDescr() {
        return authDescr;
    }

    public void setAuthDescr(String authDescr) {
        this.authDescr = authDescr;
    }

    public String getAuthModel() {
        return authModel;
    }

    public void setAuthModel(String authModel) {
        this.authModel = authModel;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getAuthLevel() {
        return authLevel;
    }

    public void setAuthLevel(String authLevel) {
        this.authLevel = authLevel;
    }

    public String getAuthFrequency() {
        return authFrequency;
    }

    public void setAuthFrequency(String authFrequency) {
        this.authFrequency = authFrequency;
    }

    /**
     * These six fields are declared after the accessors that use them, which Java allows, so
     * moving them changes nothing; isAuth and result keep whatever text was set, or null if never
     * set.
     */
    private String authWay;
    private String authDescr;
    private String authModel;
    private String result;
    private String authLevel;
    private String authFrequency;

}
