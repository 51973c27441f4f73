package com.valsavik.HouseInspection.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * What the preview screen shows for a job: its parts and its remarks.
 */
public class EntityPreview {
    private List<EntityPart> listPart = new ArrayList<EntityPart>();
    private List<String> listComment = new ArrayList<String>();

    public List<EntityPart> getListPart() {
        return listPart;
    }

    public List<String> getListComment() {
        return listComment;
    }
}
