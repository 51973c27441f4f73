package com.valsavik.HouseInspection.entity;

/**
 * A child of an EntityQuestionPreview group: one problem, as EntityQuestion holds it.
 */
public class EntityQuestionPreviewC extends EntityQuestion {
}
