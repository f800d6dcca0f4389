/*
 * Weather answer split into current conditions and city, each a nested read-only class; either
 * part is null when its key is missing from the JSON.
 */
package cn.elnora.hbzw.szhr.data;

public class WeatherInfoBean {
    private ConditionBean condition;
    private CityBean city;

    public ConditionBean getCondition() {
        return condition;
    }

    public CityBean getCity() {
        return city;
    }

    public static class ConditionBean {
        /**
         * Every condition value, including temp, realFeel, windLevel and humidity, is a string, so
         * numbers and units come exactly as the server wrote them.
         */
        private String temp;
        private String condition;
        private String tips;
        private String realFeel;
        private String windDir;
        private String windLevel;
        private String humidity;
        /**
         * icon is kept as the raw string sent; nothing here turns it into an image.
         */
        private String icon;

        public String getTemp() {
            return temp;
        }

        public String getCondition() {
            return condition;
        }

        public String getTips() {
            return tips;
        }

        public String getRealFeel() {
            return realFeel;
        }

        public String getWindDir() {
            return windDir;
        }

        public String getWindLevel() {
            return windLevel;
        }

        public String getHumidity() {
            return humidity;
        }

        public String getIcon() {
            return icon;
        }
    }

    public static class CityBean {
        /**
         * secondaryname is read separately from name; its lowercase n must match the JSON key.
         */
        private String secondaryname;
        private String name;

        public String getSecondaryname() {
            return secondaryname;
        }

        public String getName() {
            return name;
        }
    }
}
