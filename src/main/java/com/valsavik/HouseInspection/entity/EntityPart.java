package com.valsavik.HouseInspection.entity;

import java.io.Serializable;

/**
 * A part of a floor plan (built from a Peizhi row): id, name and its type keyword.
 */
public class EntityPart implements Serializable {
    private int id;
    private String context;//部位名称
    private String keyword;//部位类型

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
