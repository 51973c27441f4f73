/*
 * Holds a problem description as ApiService.describe reads it from the keys info, position, area,
 * type and coefficient. The same helper fills the describe list of a part and the description of
 * each stored problem.
 */
package com.valsavik.HouseInspection.entity;

import java.io.Serializable;

/**
 * The description of a problem: its text, the type and area it belongs to, and its coefficient.
 */
public class EntityQuestionDescribe implements Serializable {
    private int coefficient;//系数
    private String info;//描述
    private String area;
    private String type;
    private String position;
    /**
     * Has a setter but no getter. ApiService.describe sets it to 1 on every entry it builds, and
     * it stays 0 on one made elsewhere.
     */
    private int flag;

    public int getCoefficient() {
        return coefficient;
    }

    public void setCoefficient(int coefficient) {
        this.coefficient = coefficient;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
