/*
 * Wraps online orders as a list of ListBean orders. Each order has an id, the buyer's icon and
 * name, a date, a money total, an isCheck flag, a remark and a lis list of LisBean lines that hold
 * goods name, quantity and price. Nothing here computes a total from the lines, so money is read
 * as given.
 */
package com.valnenix.ishare_shop.bean;

import java.util.List;

/**
 * 网单（isCheck 1 为已接单）
 */
public class Order {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        private String orderId;
        private String icon;
        private String userName;
        private String createDate;
        private double money;
        /**
         * Stays 0 until set, so a new instance reads as not yet accepted under the class comment's
         * rule that 1 means accepted.
         */
        private int isCheck;
        private String remark;
        /**
         * Null until set, like the outer list.
         */
        private List<LisBean> lis;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public double getMoney() {
            return money;
        }

        public void setMoney(double money) {
            this.money = money;
        }

        public int getIsCheck() {
            return isCheck;
        }

        public void setIsCheck(int isCheck) {
            this.isCheck = isCheck;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public List<LisBean> getLis() {
            return lis;
        }

        public void setLis(List<LisBean> lis) {
            this.lis = lis;
        }

        public static class LisBean {

            /**
             * Named goodsName here but goodName in Orderdata.GoodDataBean, so code that moves
             * lines between the two must map the field by hand.
             */
            private String goodsName;
            private int num;
            private double price;

            public String getGoodsName() {
                return goodsName;
            }

            public void setGoodsName(String goodsName) {
                this.goodsName = goodsName;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }
        }
    }
}
