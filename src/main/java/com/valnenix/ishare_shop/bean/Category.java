/*
 * Pairs a shop goods-category id with its name as two plain strings, with no checks, both null
 * until set.
 */
package com.valnenix.ishare_shop.bean;

/**
 * 店铺的商品分类
 */
public class Category {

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
