/*
 * Holds distribution earnings as a profit list of ProfitBean records, each an amount with a date
 * string and a description. The list stays null until set.
 */
package com.valnenix.ishare_shop.bean;

import java.util.List;

/**
 * 商品分销收益记录
 */
public class GoodsMent {

    private List<ProfitBean> profit;

    public List<ProfitBean> getProfit() {
        return profit;
    }

    public void setProfit(List<ProfitBean> profit) {
        this.profit = profit;
    }

    public static class ProfitBean {

        /**
         * Shares its name with the outer list field, so getProfit on the wrapper returns a List
         * while getProfit on an entry returns a double.
         */
        private double profit;
        private String createDate;
        private String description;

        public double getProfit() {
            return profit;
        }

        public void setProfit(double profit) {
            this.profit = profit;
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
