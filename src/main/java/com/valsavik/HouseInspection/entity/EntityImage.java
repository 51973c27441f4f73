package com.valsavik.HouseInspection.entity;

import java.io.Serializable;

/**
 * One picture of a problem. type is "url", "uri" or "local". Two images are equal when all their
 * values are, so a copy that came back through an intent matches its original.
 */
public class EntityImage implements Serializable {
    public String pathOriginalImage = "";//原图路径
    public String pathThumbnail = "";//缩略图路径
    public String type = "";
    private String imageurl;//服务器上的路径

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EntityImage)) {
            return false;
        }
        EntityImage other = (EntityImage) o;
        return same(pathOriginalImage, other.pathOriginalImage) && same(pathThumbnail, other.pathThumbnail)
                && same(type, other.type) && same(imageurl, other.imageurl);
    }

    @Override
    public int hashCode() {
        int result = pathOriginalImage == null ? 0 : pathOriginalImage.hashCode();
        result = 31 * result + (pathThumbnail == null ? 0 : pathThumbnail.hashCode());
        result = 31 * result + (type == null ? 0 : type.hashCode());
        result = 31 * result + (imageurl == null ? 0 : imageurl.hashCode());
        return result;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
