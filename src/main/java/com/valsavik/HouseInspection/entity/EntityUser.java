/*
 * Filled by ApiService.serviceLogin from the login answer and published as Entity.user.
 * serviceChangeUserImage later changes only its avatar path, in place on that shared object.
 */
package com.valsavik.HouseInspection.entity;

import java.io.Serializable;

/**
 * The signed-in user. Stored as Base64 of its Java serialization under the UtilSP key "user".
 */
public class EntityUser implements Serializable {
    private String id;
    private String name;
    private String phone;//"" 表示未绑定
    /**
     * serviceLogin never sets this field, so a user built from the login answer holds null here.
     */
    private String pwd;
    private String account;
    /**
     * Read back from "company_num" in the login answer, the same key the request sends.
     */
    private String companyNum;
    /**
     * Set from the JSON key "image", both at login and again after an avatar upload succeeds.
     */
    private String imageScale;//头像地址，"" 表示没有

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCompanyNum() {
        return companyNum;
    }

    public void setCompanyNum(String companyNum) {
        this.companyNum = companyNum;
    }

    public String getImageScale() {
        return imageScale;
    }

    public void setImageScale(String imageScale) {
        this.imageScale = imageScale;
    }
}
