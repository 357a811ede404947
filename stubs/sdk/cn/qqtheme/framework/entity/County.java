// Stands in for the AndroidPicker (cn.qqtheme.framework) address entities, which no registry here
// serves: a county (district), the last level of the address list.
package cn.qqtheme.framework.entity;

/**
 * A county or district of the address list.
 */
public class County extends Area {

    public County() {
    }

    public County(String areaId, String areaName) {
        super(areaId, areaName);
    }
}
