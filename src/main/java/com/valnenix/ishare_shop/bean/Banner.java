/*
 * Carries one carousel image reference as a string, null until set.
 */
package com.valnenix.ishare_shop.bean;

/**
 * 首页轮播图
 */
public class Banner {

    private String img;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
