/*
 * Holds one news item as ApiService.news fills it from the keys id, title, date, content, image
 * and view_count, for both a list page and a detail answer. Every value is kept as the text that
 * getString returned, so nothing here is parsed or range-checked.
 */
package com.valsavik.HouseInspection.entity;

/**
 * One news item. id is numeric text; content is HTML; imagePath is a URL or "" for none.
 */
public class EntityNews {
    private String id;
    private String title;
    private String date;
    private String content;
    private String imagePath;
    /**
     * Filled from the JSON key "view_count" as text, so a caller that needs a number must parse it
     * itself.
     */
    private String viewCount;//浏览次数

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }
}
