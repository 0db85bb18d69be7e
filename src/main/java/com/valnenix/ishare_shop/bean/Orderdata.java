/*
 * Holds one order's full detail: buyer and shop names, contact, date, remark, order number, status
 * and payment codes, money, points, and a goodData list of GoodDataBean lines, each with a name, a
 * quantity and a price. All codes are plain ints, so each reader must map them itself.
 */
package com.valnenix.ishare_shop.bean;

import java.util.List;

/**
 * 订单详情。type：0 待评价，1 已完成，2 待付款；payType：1 微信，2 支付宝，其他为分润支付
 */
public class Orderdata {

    private String userIcon;
    private String businessName;
    private String userName;
    private String mobile;
    private String createDate;
    private String remark;
    private String orderNum;
    /**
     * Stays 0 until set, and 0 is one of the listed codes, so an object never filled in cannot be
     * told apart from one awaiting a review.
     */
    private int type;
    /**
     * Stays 0 until set; 0 is neither 1 nor 2, so under the class comment it falls into the last
     * group rather than marking a missing value.
     */
    private int payType;
    /**
     * money and integral are stored apart; nothing here converts one into the other.
     */
    private double money;
    private int integral;
    private List<GoodDataBean> goodData;

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public List<GoodDataBean> getGoodData() {
        return goodData;
    }

    public void setGoodData(List<GoodDataBean> goodData) {
        this.goodData = goodData;
    }

    public static class GoodDataBean {

        /**
         * goodName here matches Goods.ListBean but not Order.LisBean, which uses goodsName.
         */
        private String goodName;
        private int num;
        private double price;

        public String getGoodName() {
            return goodName;
        }

        public void setGoodName(String goodName) {
            this.goodName = goodName;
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
