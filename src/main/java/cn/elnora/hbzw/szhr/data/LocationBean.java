/*
 * Write-only location record: setters fill the coordinates and address parts, and there are no
 * getters, so the values are read only when the object is serialised.
 */
package cn.elnora.hbzw.szhr.data;

public class LocationBean {
    /**
     * latitude and longitude are strings, so the caller decides the number format before setting
     * them.
     */
    private String latitude;
    private String longitude;
    private String country;
    private String province;
    private String city;
    private String detailed;
    private String area;

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDetailed(String detailed) {
        this.detailed = detailed;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
