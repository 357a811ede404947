// Stands in for the AndroidPicker (cn.qqtheme.framework) address entities, which no registry here
// serves: an area of the province / city / county list, with its id and name.
package cn.qqtheme.framework.entity;

import java.io.Serializable;

/**
 * One area of the address list: an id and the name shown and stored.
 */
public abstract class Area implements Serializable {

    private String areaId;
    private String areaName;

    public Area() {
    }

    public Area(String areaId, String areaName) {
        this.areaId = areaId;
        this.areaName = areaName;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    @Override
    public String toString() {
        return areaName;
    }
}
