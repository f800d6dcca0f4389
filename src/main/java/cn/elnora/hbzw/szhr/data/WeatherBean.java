/*
 * Short weather summary holding a type string and a temperature string, read-only.
 */
package cn.elnora.hbzw.szhr.data;

public class WeatherBean {
    private String type;
    private String temperature;

    public String getType() {
        return type;
    }

    public String getTemperature() {
        return temperature;
    }
}
