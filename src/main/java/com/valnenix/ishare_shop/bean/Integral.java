/*
 * Holds a points history as a list of IntegralBean entries, each with a type code, an int amount,
 * a date string and a description.
 */
package com.valnenix.ishare_shop.bean;

import java.util.List;

/**
 * 积分记录（type 1 为增加）
 */
public class Integral {

    /**
     * Null until set, so callers must check it before iterating.
     */
    private List<IntegralBean> integral;

    public List<IntegralBean> getIntegral() {
        return integral;
    }

    public void setIntegral(List<IntegralBean> integral) {
        this.integral = integral;
    }

    public static class IntegralBean {

        /**
         * Stays 0 until set, and only 1 means an increase under the class comment, so an unset
         * entry reads as not an increase.
         */
        private int type;
        private int value;
        private String createDate;
        private String description;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
