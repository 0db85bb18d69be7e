/*
 * Holds a withdrawal history as a list of records, each giving a bank name, an amount as a double
 * and a creation date kept as an unparsed string; the outer object only wraps that list through a
 * getter and setter.
 */
package com.valnenix.ishare_shop.bean;

import java.util.List;

/**
 * 提现记录
 */
public class WDrawHis {

    /**
     * Stays null until set, since nothing here creates an empty list.
     */
    private List<WithdrawDataBean> withdrawData;

    public List<WithdrawDataBean> getWithdrawData() {
        return withdrawData;
    }

    public void setWithdrawData(List<WithdrawDataBean> withdrawData) {
        this.withdrawData = withdrawData;
    }

    public static class WithdrawDataBean {

        private String bankName;
        private double value;
        private String createDate;

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public double getValue() {
            return value;
        }

        public void setValue(double value) {
            this.value = value;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }
    }
}
