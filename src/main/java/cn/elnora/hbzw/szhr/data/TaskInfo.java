/*
 * Records a phone, an open date, a read count and a long timestamp for a task as a plain bean.
 */
package cn.elnora.hbzw.szhr.data;

public class TaskInfo {
    /**
     * The fields are package-private, so classes in this package can read or write them directly
     * without the setters; readNum and timeStamp are 0 until set.
     */
    String userPhone;
    String openDate;
    int readNum;
    long timeStamp;

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getOpenDate() {
        return openDate;
    }

    public void setOpenDate(String openDate) {
        this.openDate = openDate;
    }

    public int getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
