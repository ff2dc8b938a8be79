/*
 * Three-level picker data: each instance is one named entry whose list holds CityBean entries,
 * each with a plain list of area strings. It implements IPickerViewData, so the picker shows its
 * name as the item text.
 */
package com.selvorix.hzh.entities;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class JsonBean implements IPickerViewData {

    private String name;
    /**
     * Stored under the name city but reached only through getCityList and setCityList.
     */
    private List<CityBean> city;

    public List<CityBean> getCityList() {
        return city;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }

    public void setCityList(List<CityBean> cityList) {
        this.city = cityList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static class CityBean {

        private String name;
        private List<String> area;

        public List<String> getArea() {
            return area;
        }
        public String getName() {
            return name;
        }

        public void setArea(List<String> area) {
            this.area = area;
        }
        public void setName(String name) {
            this.name = name;
        }
    }
}
