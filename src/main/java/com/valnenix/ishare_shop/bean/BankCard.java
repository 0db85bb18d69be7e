/*
 * Holds one bound bank card as plain string fields, each with a getter and setter. Nothing is
 * checked or derived, so every field is null until it is set.
 */
package com.valnenix.ishare_shop.bean;

/**
 * 已绑定的银行卡（acount 为卡号）
 */
public class BankCard {

    /**
     * An id string kept apart from the card number held in acount.
     */
    private String mybankId;
    private String bankName;
    private String address;
    private String acount;
    /**
     * An image reference kept as a plain string; nothing here loads or checks it.
     */
    private String img;

    public String getMybankId() {
        return mybankId;
    }

    public void setMybankId(String mybankId) {
        this.mybankId = mybankId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAcount() {
        return acount;
    }

    public void setAcount(String acount) {
        this.acount = acount;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
