/*
 * Holds annual-fee payment records as a list, each with a pay type, a record type, an integer
 * amount and three date strings kept as text; the class only stores values and applies no
 * conversion or checks.
 */
package com.valnenix.ishare_shop.bean;

import java.util.List;

/**
 * 年费缴费记录。payType：1 支付宝，2 微信，其他为货款；type 1 为试用
 */
public class YearMoneyRecord {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        /**
         * Per the class comment, 1 and 2 name the two online channels and any other value counts
         * as goods money.
         */
        private int payType;
        /**
         * Only the value 1 has a meaning given here (trial); other values aren't told apart.
         */
        private int type;
        /**
         * Held as an int, so it cannot carry a fractional part.
         */
        private int money;
        private String createDate;
        /**
         * Start and end of the covered period stay as raw text; no parsing or ordering between
         * them is checked.
         */
        private String startTime;
        private String endTime;

        public int getPayType() {
            return payType;
        }

        public void setPayType(int payType) {
            this.payType = payType;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }
}
