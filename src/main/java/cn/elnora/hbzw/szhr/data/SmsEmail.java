/*
 * Mail request nested in BizPara: recipient account, sender nickname, subject and content. Each
 * field can only be set, so serialisation is the only thing that reads the values.
 */
package cn.elnora.hbzw.szhr.data;

public class SmsEmail {
    private String receiveMailAccount;
    private String senderNick;
    private String subject;
    private String content;

    public void setReceiveMailAccount(String receiveMailAccount) {
        this.receiveMailAccount = receiveMailAccount;
    }

    public void setSenderNick(String senderNick) {
        this.senderNick = senderNick;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
