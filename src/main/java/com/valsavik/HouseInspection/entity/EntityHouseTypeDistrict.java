/*
 * Pairs a rectangle on a floor plan with the part it belongs to, found by partId and shown by
 * partName.
 */
package com.valsavik.HouseInspection.entity;

/**
 * The region of one part on a floor plan. x, y, width and height are fractions of the image.
 */
public class EntityHouseTypeDistrict {
    /**
     * id has a setter but no getter, so this class never hands it out.
     */
    private int id;
    /**
     * With x at 0.25 and the image drawn 800 pixels wide, the left edge falls at 200 pixels; y,
     * width and height scale the same way.
     */
    private double x;
    private double y;
    private double width;
    private double height;
    private String partName;//配置名称
    private int partId;//配置id

    public void setId(int id) {
        this.id = id;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public String getPartName() {
        return partName;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public int getPartId() {
        return partId;
    }

    public void setPartId(int partId) {
        this.partId = partId;
    }
}
