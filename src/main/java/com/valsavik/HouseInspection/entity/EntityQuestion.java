/*
 * Carries one problem between screens and the server. ApiService.serviceGetQuestionList builds it
 * from a JSON entry, filling in the part, the description, three images and the plan position,
 * while a new one starts from non-null empty defaults. Being Serializable, it and every object it
 * holds can travel in an intent or a bundle.
 */
package com.valsavik.HouseInspection.entity;

import java.io.Serializable;

/**
 * One problem being edited. A new one has id "" and empty part, describe and images.
 */
public class EntityQuestion implements Serializable {
    private String id = "";
    private String taskId;//所属房间（Ban）的id
    /**
     * Each nested object starts non-null, so callers can write getPart().setId(...) straight away,
     * as serviceGetQuestionList does.
     */
    private EntityPart part = new EntityPart();
    private EntityQuestionDescribe describe = new EntityQuestionDescribe();
    /**
     * An unused photo slot stays an EntityImage with empty paths and type "" rather than null, so
     * callers test its fields, not the reference.
     */
    private EntityImage image1 = new EntityImage();
    private EntityImage image2 = new EntityImage();
    private EntityImage image3 = new EntityImage();
    /**
     * Read from the JSON keys "x_scale" and "y_scale"; both stay 0.0 on a new question until they
     * are set.
     */
    private double xScale;//在户型图上的位置
    private double yScale;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public EntityPart getPart() {
        return part;
    }

    public void setPart(EntityPart part) {
        this.part = part;
    }

    public EntityQuestionDescribe getDescribe() {
        return describe;
    }

    public void setDescribe(EntityQuestionDescribe describe) {
        this.describe = describe;
    }

    public EntityImage getImage1() {
        return image1;
    }

    public void setImage1(EntityImage image1) {
        this.image1 = image1;
    }

    public EntityImage getImage2() {
        return image2;
    }

    public void setImage2(EntityImage image2) {
        this.image2 = image2;
    }

    public EntityImage getImage3() {
        return image3;
    }

    public void setImage3(EntityImage image3) {
        this.image3 = image3;
    }

    public double getxScale() {
        return xScale;
    }

    public void setxScale(double xScale) {
        this.xScale = xScale;
    }

    public double getyScale() {
        return yScale;
    }

    public void setyScale(double yScale) {
        this.yScale = yScale;
    }
}
