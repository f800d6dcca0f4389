/*
 * Picker option whose displayed text is its name. A parsed province carries cities, and each city
 * carries a list of area names.
 */
package cn.elnora.hbzw.szhr.data;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * Province for the area picker (assets province.json); also a plain text option.
 */
public class JsonBean implements IPickerViewData {
    private String name;
    private List<CityBean> cityList;

    /**
     * Leaves cityList null, so an option built this way has no cities to walk.
     */
    public JsonBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class CityBean {
        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
