/*
 * Carries one job's values as plain text between screens; since it is Serializable, it can travel
 * as an Intent extra or Bundle value. Every String field starts null, customerid starts at 0 and
 * mNeedUpload starts false until a setter fills them. No serialVersionUID is declared, so the JVM
 * derives one from the class's shape. Adding, removing or retyping a field changes that value, and
 * a copy serialized before the change can no longer be read.
 */
package com.valsavik.HouseInspection.entity;

import java.io.Serializable;

/**
 * One job (a building, or a unit of it) as the job lists show it. id is numeric text.
 */
public class EntityJob implements Serializable {
    /**
     * Kept as text, so comparing ids compares strings: "7" and "07" differ.
     */
    private String id;
    /**
     * Only a setter exists; nothing in this class reads parentid back.
     */
    private String parentid;
    private String buildName;
    private String unitNum;
    private String phone;
    private String address;
    private String companyName;
    private String type;
    private String linkMan;
    private String linkMan2;
    /**
     * Like parentid, this has a setter and no getter.
     */
    private String statuse;
    private String district;
    /**
     * Amounts and areas are stored exactly as given, with no parsing, rounding or formatting here.
     */
    private String money;
    private String hetongArea;
    private String hetongStorey;
    private String innerArea;
    private String useArea;
    private String buildArea;
    private String contractImageScale;
    private String contractImagePre;
    private String checkStandard;
    /**
     * Kept as text in whatever form it was set; nothing here parses or checks it.
     */
    private String finishDate;
    private String manager;
    /**
     * No setter assigns this field, so getImageHouseType returns null unless the field is filled
     * another way, such as by reflection.
     */
    private String imageHouseType;
    /**
     * A primitive, so an unset customer id reads 0 rather than null.
     */
    private int customerid;
    /**
     * Starts false and changes only through setmNeedUpload.
     */
    private boolean mNeedUpload;

    public String getId() {
        return id;
    }

    /**
     * Any string is accepted; nothing here checks that it is numeric.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getBuildName() {
        return buildName;
    }

    public void setBuildName(String buildName) {
        this.buildName = buildName;
    }

    public String getUnitNum() {
        return unitNum;
    }

    public void setUnitNum(String unitNum) {
        this.unitNum = unitNum;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLinkMan() {
        return linkMan;
    }

    public void setLinkMan(String linkMan) {
        this.linkMan = linkMan;
    }

    public String getLinkMan2() {
        return linkMan2;
    }

    public void setLinkMan2(String linkMan2) {
        this.linkMan2 = linkMan2;
    }

    public void setStatuse(String statuse) {
        this.statuse = statuse;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getHetongArea() {
        return hetongArea;
    }

    public void setHetongArea(String hetongArea) {
        this.hetongArea = hetongArea;
    }

    public String getHetongStorey() {
        return hetongStorey;
    }

    public void setHetongStorey(String hetongStorey) {
        this.hetongStorey = hetongStorey;
    }

    public String getInnerArea() {
        return innerArea;
    }

    public void setInnerArea(String innerArea) {
        this.innerArea = innerArea;
    }

    public String getUseArea() {
        return useArea;
    }

    public void setUseArea(String useArea) {
        this.useArea = useArea;
    }

    public String getBuildArea() {
        return buildArea;
    }

    public void setBuildArea(String buildArea) {
        this.buildArea = buildArea;
    }

    public String getContractImageScale() {
        return contractImageScale;
    }

    public void setContractImageScale(String contractImageScale) {
        this.contractImageScale = contractImageScale;
    }

    public String getContractImagePre() {
        return contractImagePre;
    }

    public void setContractImagePre(String contractImagePre) {
        this.contractImagePre = contractImagePre;
    }

    public String getCheckStandard() {
        return checkStandard;
    }

    public void setCheckStandard(String checkStandard) {
        this.checkStandard = checkStandard;
    }

    public String getFinishDate() {
        return finishDate;
    }

    public void setFinishDate(String finishDate) {
        this.finishDate = finishDate;
    }

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public String getImageHouseType() {
        return imageHouseType;
    }

    public int getCustomerid() {
        return customerid;
    }

    public void setCustomerid(int customerid) {
        this.customerid = customerid;
    }

    /**
     * The accessor keeps the m prefix of the field, as ismNeedUpload.
     */
    public boolean ismNeedUpload() {
        return mNeedUpload;
    }

    public void setmNeedUpload(boolean mNeedUpload) {
        this.mNeedUpload = mNeedUpload;
    }
}
