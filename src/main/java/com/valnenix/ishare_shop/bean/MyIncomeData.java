/*
 * Holds one day's bill entries as a list of ListBean rows, each with a customer name, a money
 * amount as a double and a createDate string.
 */
package com.valnenix.ishare_shop.bean;

import java.util.List;

/**
 * 某一天的账单明细
 */
public class MyIncomeData {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Unlike the per-day rows in MyIncome, each row here has a userName and no count.
     */
    public static class ListBean {

        private String userName;
        private double money;
        private String createDate;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }
    }
}
