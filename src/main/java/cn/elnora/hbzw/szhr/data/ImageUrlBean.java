/*
 * Holds one image URL under the lowercase key imageurl, with only a getter.
 */
package cn.elnora.hbzw.szhr.data;

public class ImageUrlBean {
    private String imageurl;

    public String getImageurl() {
        return imageurl;
    }
}
