/*
 * Two-level data holder: the outer object carries a code, one favourYearMoney total and a list of
 * YearMonyBean rows, each row with its own amounts and a date kept as a string. CheckFragment's
 * third tab (tabIndex 2) adds every row from getYearMony to its list.
 */
package com.valnenix.ishare_shop.bean;

import java.util.List;

public class Year {

    private double favourYearMoney;
    private int code;
    private List<YearMonyBean> yearMony;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public double getFavourYearMoney() {
        return favourYearMoney;
    }

    public void setFavourYearMoney(double favourYearMoney) {
        this.favourYearMoney = favourYearMoney;
    }

    /**
     * Returns the stored list reference itself, so a caller that changes it changes this object's
     * list; it is null until setYearMony is called.
     */
    public List<YearMonyBean> getYearMony() {
        return yearMony;
    }

    public void setYearMony(List<YearMonyBean> yearMony) {
        this.yearMony = yearMony;
    }

    public static class YearMonyBean {

        private double yearMoney;
        /**
         * createDate stays a raw string; no parsing or format check happens here.
         */
        private String createDate;
        private double favourYearMoney;

        public double getYearMoney() {
            return yearMoney;
        }

        public void setYearMoney(double yearMoney) {
            this.yearMoney = yearMoney;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public double getFavourYearMoney() {
            return favourYearMoney;
        }

        public void setFavourYearMoney(double favourYearMoney) {
            this.favourYearMoney = favourYearMoney;
        }
    }
}
