package com.valnenix.ishare_shop.bean;

import java.util.List;

/**
 * 可提现货款记录
 */
public class CanPayment {

    private List<PaymentBean> payment;

    public List<PaymentBean> getPayment() {
        return payment;
    }

    public void setPayment(List<PaymentBean> payment) {
        this.payment = payment;
    }

    public static class PaymentBean {

        private double payment;
        private String createDate;
        private String orderId;

        public double getPayment() {
            return payment;
        }

        public void setPayment(double payment) {
            this.payment = payment;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }
    }
}
