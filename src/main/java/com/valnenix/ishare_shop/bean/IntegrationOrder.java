/*
 * Holds customers' points-exchange orders as a list of ListBean orders. Each order has the buyer's
 * icon, name and mobile, a date string, an int value, a remark and a list2 of List2Bean lines.
 * Each line carries its own image, name, integral and num. All lists and strings are null and all
 * ints are 0 until set.
 */
package com.valnenix.ishare_shop.bean;

import java.util.List;

/**
 * 顾客的积分兑换订单
 */
public class IntegrationOrder {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        private String icon;
        private String userName;
        private String mobile;
        private String createDate;
        /**
         * A whole-number int; nothing in this class derives it from the lines in list2, so it is
         * read as given, not recomputed.
         */
        private int value;
        private String remark;
        /**
         * Nested line list named list2; like the outer list it is null until set, so an order with
         * no lines differs from one whose lines were never set.
         */
        private List<List2Bean> list2;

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

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public List<List2Bean> getList2() {
            return list2;
        }

        public void setList2(List<List2Bean> list2) {
            this.list2 = list2;
        }

        public static class List2Bean {

            private String img;
            private String integrationName;
            private int integral;
            /**
             * Count for this line, a plain int that is 0 until set.
             */
            private int num;

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getIntegrationName() {
                return integrationName;
            }

            public void setIntegrationName(String integrationName) {
                this.integrationName = integrationName;
            }

            public int getIntegral() {
                return integral;
            }

            public void setIntegral(int integral) {
                this.integral = integral;
            }

            public int getNum() {
                return num;
            }

            public void setNum(int num) {
                this.num = num;
            }
        }
    }
}
