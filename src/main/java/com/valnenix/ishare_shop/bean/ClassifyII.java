/*
 * Holds a second-level category id and name. It implements Serializable and has only String
 * fields, so a whole instance can be written through Java serialization, for example into an
 * Android Bundle.
 */
package com.valnenix.ishare_shop.bean;

import java.io.Serializable;

/**
 * 积分商城二级分类
 */
public class ClassifyII implements Serializable {

    private String categoryId;
    private String categoryName;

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
}
