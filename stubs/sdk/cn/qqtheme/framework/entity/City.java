// Stands in for the AndroidPicker (cn.qqtheme.framework) address entities, which no registry here
// serves: a city and its counties.
package cn.qqtheme.framework.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A city of the address list, holding its counties.
 */
public class City extends Area {

    private List<County> counties = new ArrayList<>();

    public City() {
    }

    public City(String areaId, String areaName) {
        super(areaId, areaName);
    }

    public List<County> getCounties() {
        return counties;
    }

    public void setCounties(List<County> counties) {
        this.counties = counties == null ? new ArrayList<>() : counties;
    }
}
