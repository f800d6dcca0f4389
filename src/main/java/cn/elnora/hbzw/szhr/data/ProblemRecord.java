/*
 * Nested request object sent as BizPara.uscProblemRecord that links a user uuid to a problem uuid
 * with a status; status is the only field that can be read back.
 */
package cn.elnora.hbzw.szhr.data;

public class ProblemRecord {
    private String userUuid;
    private String problemUuid;
    private String status;

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public void setProblemUuid(String problemUuid) {
        this.problemUuid = problemUuid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
