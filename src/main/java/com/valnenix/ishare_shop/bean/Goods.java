/*
 * Wraps a shop's goods as a list of ListBean entries. Each entry is a flat record of id, name,
 * price, images, introduction, category and sale flag. Only the entry type is Serializable, so a
 * single item can go through Java serialization while the wrapper cannot.
 */
package com.valnenix.ishare_shop.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 店铺商品（enable 1 为在售）
 */
public class Goods {

    /**
     * Null until set, so an empty list and one never set are different states.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Implements Serializable and has only String, double and int fields, so no other type has to
     * be serializable for an item to be written.
     */
    public static class ListBean implements Serializable {

        private String goodId;
        private String goodName;
        private double price;
        private String imgs;
        private String introduction;
        private String categoryId;
        private String categoryName;
        /**
         * Stays 0 until set, which does not match the on-sale value 1 from the class comment, so a
         * freshly built item reads as not on sale.
         */
        private int enable;

        public String getGoodId() {
            return goodId;
        }

        public void setGoodId(String goodId) {
            this.goodId = goodId;
        }

        public String getGoodName() {
            return goodName;
        }

        public void setGoodName(String goodName) {
            this.goodName = goodName;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getImgs() {
            return imgs;
        }

        public void setImgs(String imgs) {
            this.imgs = imgs;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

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

        public int getEnable() {
            return enable;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }
    }
}
