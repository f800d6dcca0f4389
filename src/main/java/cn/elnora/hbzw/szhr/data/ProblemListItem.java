/*
 * One question entry with uuid, title, answer and status; it is Serializable so it can be put into
 * an Intent or Bundle.
 */
package cn.elnora.hbzw.szhr.data;

import java.io.Serializable;

public class ProblemListItem implements Serializable {
    private String uuid;
    private String title;
    private String answer;
    private String status;

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getAnswer() {
        return answer;
    }

    public String getStatus() {
        return status;
    }
}
