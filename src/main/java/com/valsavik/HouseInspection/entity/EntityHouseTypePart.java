package com.valsavik.HouseInspection.entity;

/**
 * The mark of one problem on a floor plan. xScale and yScale are fractions of the view.
 */
public class EntityHouseTypePart {
    private double xScale;
    private double yScale;
    private String questionId;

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

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }
}
