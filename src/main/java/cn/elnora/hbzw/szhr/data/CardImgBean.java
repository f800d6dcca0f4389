/*
 * Request body holding one base64 image string, set through its only setter.
 */
package cn.elnora.hbzw.szhr.data;

public class CardImgBean {
    private String imageBase64;

    public void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64;
    }
}
