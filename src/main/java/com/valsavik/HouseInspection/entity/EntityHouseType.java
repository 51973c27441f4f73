package com.valsavik.HouseInspection.entity;

import java.util.List;

/**
 * A floor plan: its image path, the regions of its parts and the marks of its problems.
 */
public class EntityHouseType {
    private String path;//户型图路径
    private List<EntityHouseTypeDistrict> listDistrict;
    private List<EntityHouseTypePart> listPart;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<EntityHouseTypeDistrict> getListDistrict() {
        return listDistrict;
    }

    public void setListDistrict(List<EntityHouseTypeDistrict> listDistrict) {
        this.listDistrict = listDistrict;
    }

    public List<EntityHouseTypePart> getListPart() {
        return listPart;
    }

    public void setListPart(List<EntityHouseTypePart> listPart) {
        this.listPart = listPart;
    }
}
