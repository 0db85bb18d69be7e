/*
 * Carries a period's turnover as a total count and money, plus a list of per-day ListBean rows
 * that each have their own date, count and money.
 */
package com.valnenix.ishare_shop.bean;

import java.util.List;

/**
 * 一段时间的营业额：单数、金额和每天的汇总
 */
public class MyIncome {

    /**
     * The total is stored, not summed from list, so it keeps the value it was set to even if the
     * rows change.
     */
    private int count;
    private double money;
    private List<ListBean> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        /**
         * The day is kept as a string, not a date type.
         */
        private String date;
        private int count;
        private double money;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }
    }
}
