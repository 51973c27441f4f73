/*
 * Pairs one EntityPart with the list of EntityQuestionPreviewC entries under it; a Serializable
 * holder with no logic.
 */
package com.valsavik.HouseInspection.entity;

import java.io.Serializable;
import java.util.List;

public class EntityQuestionPreview implements Serializable {
    private EntityPart part;//对应的部位
    /**
     * The setter stores the given list reference as is, without copying it.
     */
    private List<EntityQuestionPreviewC> listEntity;

    public EntityPart getPart() {
        return part;
    }

    public void setPart(EntityPart part) {
        this.part = part;
    }

    public List<EntityQuestionPreviewC> getListEntity() {
        return listEntity;
    }

    public void setListEntity(List<EntityQuestionPreviewC> listEntity) {
        this.listEntity = listEntity;
    }
}
