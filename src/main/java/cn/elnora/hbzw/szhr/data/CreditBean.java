/*
 * Holds four strings and can travel inside an Android Parcel. writeToParcel writes resultCode,
 * resultMsg, creditFlags and xyhx in that order, the protected Parcel constructor reads them back
 * in the same order, and CREATOR builds single instances or arrays for the framework.
 */
package cn.elnora.hbzw.szhr.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CreditBean implements Parcelable {
    private String resultCode;
    private String resultMsg;

    private String creditFlags;
    private String xyhx;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public String getCreditFlags() {
        return creditFlags;
    }

    public void setCreditFlags(String creditFlags) {
        this.creditFlags = creditFlags;
    }

    public String getXyhx() {
        return xyhx;
    }

    public void setXyhx(String xyhx) {
        this.xyhx = xyhx;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.resultCode);
        dest.writeString(this.resultMsg);
        dest.writeString(this.creditFlags);
        dest.writeString(this.xyhx);
    }

    /**
     * The only constructor declared, so the class has no public constructor and instances come
     * from CREATOR; a field written as null reads back as null.
     */
    protected CreditBean(Parcel in) {
        this.resultCode = in.readString();
        this.resultMsg = in.readString();
        this.creditFlags = in.readString();
        this.xyhx = in.readString();
    }

    public static final Creator<CreditBean> CREATOR = new Creator<CreditBean>() {
        @Override
        public CreditBean createFromParcel(Parcel source) {
            return new CreditBean(source);
        }

        @Override
        public CreditBean[] newArray(int size) {
            // Only allocates the array; its slots stay null until filled by the caller.
            return new CreditBean[size];
        }
    };
}
