/*
 * Nested request object placed in BizPara, with setters for user uuid, category and receiveFlag;
 * receiveFlag is a string, not a boolean.
 */
package cn.elnora.hbzw.szhr.data;

public class MsgUserCustom {
    private String userUuid;
    private String category;
    private String receiveFlag;

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setReceiveFlag(String receiveFlag) {
        this.receiveFlag = receiveFlag;
    }
}
