/*
 * Plain data holder pairing one double value and an int code with three string fields, each
 * exposed by a getter and setter that store or return it unchanged.
 */
package com.valnenix.ishare_shop.bean;

public class WithdrawValue {

    private double value;
    /**
     * code is only stored; nothing in this class checks it or ties it to the other fields.
     */
    private int code;
    private String withdrawExplore2;
    private String withdrawExplore3;
    private String withdrawExplore1;

    public String getWithdrawExplore3() {
        return withdrawExplore3;
    }

    public void setWithdrawExplore3(String withdrawExplore3) {
        this.withdrawExplore3 = withdrawExplore3;
    }

    public String getWithdrawExplore1() {
        return withdrawExplore1;
    }

    public void setWithdrawExplore1(String withdrawExplore1) {
        this.withdrawExplore1 = withdrawExplore1;
    }

    public String getWithdrawExplore2() {
        return withdrawExplore2;
    }

    public void setWithdrawExplore2(String withdrawExplore2) {
        this.withdrawExplore2 = withdrawExplore2;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
