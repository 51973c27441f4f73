package com.valsavik.HouseInspection.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One part of a job with the problems found on it.
 */
public class EntityQuestionListView {
    private String part;//部位名称
    private String keyword;//部位类型
    private List<EntityQuestion> listQuestion = new ArrayList<EntityQuestion>();

    public String getPart() {
        return part;
    }

    public void setPart(String part) {
        this.part = part;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public List<EntityQuestion> getListQuestion() {
        return listQuestion;
    }
}
