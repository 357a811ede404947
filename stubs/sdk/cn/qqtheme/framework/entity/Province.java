// Stands in for the AndroidPicker (cn.qqtheme.framework) address entities, which no registry here
// serves: a province and its cities.
package cn.qqtheme.framework.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A province of the address list, holding its cities.
 */
public class Province extends Area {

    private List<City> cities = new ArrayList<>();

    public Province() {
    }

    public Province(String areaId, String areaName) {
        super(areaId, areaName);
    }

    public List<City> getCities() {
        return cities;
    }

    public void setCities(List<City> cities) {
        this.cities = cities == null ? new ArrayList<>() : cities;
    }
}
