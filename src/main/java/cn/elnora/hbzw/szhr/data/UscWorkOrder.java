/*
 * Work order nested in BizPara: a picture URL, its source, the question text and type, and the
 * user's uuid.
 */
package cn.elnora.hbzw.szhr.data;

public class UscWorkOrder {
    /**
     * pictureUrl is one string, so several pictures must be joined by the caller before it is set.
     */
    private String pictureUrl;
    private String workSource;
    private String questionDesc;
    private String questionType;
    private String userUuid;

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setWorkSource(String workSource) {
        this.workSource = workSource;
    }

    public void setQuestionDesc(String questionDesc) {
        this.questionDesc = questionDesc;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }
}
