/*
 * Pairs a bank's id with its display name as two plain strings, both null until set.
 */
package com.valnenix.ishare_shop.bean;

/**
 * 可选的银行
 */
public class BankName {

    private String bankId;
    private String bankName;

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
