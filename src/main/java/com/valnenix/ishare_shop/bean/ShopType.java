/*
 * Pairs a shop classification id with its name as two plain strings, null until set; User carries
 * the same classificationId and classificationName pair.
 */
package com.valnenix.ishare_shop.bean;

/**
 * 店铺分类
 */
public class ShopType {

    private String classificationId;
    private String classificationName;

    public String getClassificationId() {
        return classificationId;
    }

    public void setClassificationId(String classificationId) {
        this.classificationId = classificationId;
    }

    public String getClassificationName() {
        return classificationName;
    }

    public void setClassificationName(String classificationName) {
        this.classificationName = classificationName;
    }
}
