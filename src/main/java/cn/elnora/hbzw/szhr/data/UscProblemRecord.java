/*
 * Pairs one ProblemRecord with a String status; the two are set separately and nothing here keeps
 * them consistent.
 */
package cn.elnora.hbzw.szhr.data;

public class UscProblemRecord {


    /**
     * Null until setUscProblemRecord is called, so callers must check it before reading the
     * record's own fields.
     */
    private ProblemRecord uscProblemRecord;
    private String status;

    public ProblemRecord getUscProblemRecord() {
        return uscProblemRecord;
    }

    public void setUscProblemRecord(ProblemRecord uscProblemRecord) {
        this.uscProblemRecord = uscProblemRecord;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
