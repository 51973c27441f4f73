/*
 * Holds an image folder's name and path, its images and a cover image; two folders are equal when
 * their paths match, ignoring case.
 */
package com.valsavik.HouseInspection.entity;

import java.util.List;
import java.util.Locale;

public class EntityFolder {
    public String name,path;
    public List<EntityImage> images;
    public EntityImage cover;
    /**
     * 文件夹名字相同的情况下，Path的路径也不会一样
     */
    @Override
    public boolean equals(Object o) {
        // An object that is not an EntityFolder fails the cast and falls back to Object identity,
        // so it compares unequal.
        try{
            EntityFolder other = (EntityFolder) o;
            return this.path.equalsIgnoreCase(other.path);
        }catch (ClassCastException e){
            e.printStackTrace();
            return super.equals(o);
        }
    }

    /** Equal folders, whose paths differ only in case, hash alike. */
    @Override
    public int hashCode() {
        return path.toLowerCase(Locale.ROOT).hashCode();
    }
}
