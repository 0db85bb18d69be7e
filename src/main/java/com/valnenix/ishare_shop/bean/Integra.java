/*
 * Wraps a shop's points goods as a list of ListBean records, each with an id, a name, an int
 * integral, a double value and an image string. Nothing here relates the two numbers to each
 * other, so each is read exactly as given.
 */
package com.valnenix.ishare_shop.bean;

import java.util.List;

/**
 * 店铺上架的积分商品
 */
public class Integra {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        private String shopIntegrationId;
        private String integrationName;
        /**
         * Whole numbers only, so 10 fits but 10.5 cannot be stored here; the value field beside it
         * is the one that takes fractions.
         */
        private int integral;
        private double value;
        private String imgs;

        public String getShopIntegrationId() {
            return shopIntegrationId;
        }

        public void setShopIntegrationId(String shopIntegrationId) {
            this.shopIntegrationId = shopIntegrationId;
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

        public double getValue() {
            return value;
        }

        public void setValue(double value) {
            this.value = value;
        }

        public String getImgs() {
            return imgs;
        }

        public void setImgs(String imgs) {
            this.imgs = imgs;
        }
    }
}
