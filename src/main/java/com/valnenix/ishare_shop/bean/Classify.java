/*
 * Describes a first-level category as an id, a name and a banner string, each a plain field with a
 * getter and setter. Unlike ClassifyII it does not implement Serializable, so Java serialization
 * rejects an instance of it as is.
 */
package com.valnenix.ishare_shop.bean;

/**
 * 积分商城一级分类
 */
public class Classify {

    private String categoryId;
    private String categoryName;
    private String banner;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }
}
