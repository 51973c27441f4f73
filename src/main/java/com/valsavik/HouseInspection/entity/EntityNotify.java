/*
 * Holds one notice as ApiService.serviceGetNotify fills it from the "time" and "content" keys of
 * each page entry, both kept as text.
 */
package com.valsavik.HouseInspection.entity;

/**
 * One notice: its time and its HTML content.
 */
public class EntityNotify {
    private String time;
    private String content;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
