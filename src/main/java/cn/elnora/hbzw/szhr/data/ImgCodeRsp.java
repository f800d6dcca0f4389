/*
 * Response carrying one base64 image string, readable through its only getter.
 */
package cn.elnora.hbzw.szhr.data;

public class ImgCodeRsp {
    private String imageBase64;

    public String getImageBase64() {
        return imageBase64;
    }
}
