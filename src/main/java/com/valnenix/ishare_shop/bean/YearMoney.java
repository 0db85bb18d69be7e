/*
 * Flat data holder of nine fields, seven ints and two dates held as strings, each with a plain
 * getter and setter and no validation or link between fields.
 */
package com.valnenix.ishare_shop.bean;

public class YearMoney {

    private String endDate;
    /**
     * isTry is an int rather than a boolean, so any integer can be stored; this class gives no
     * meaning to particular values.
     */
    private int isTry;
    private int code;
    /**
     * The money fields here are ints, while Year and Year.YearMonyBean hold favourYearMoney and
     * yearMoney as doubles, so a double copied into these needs a cast that drops the fraction.
     */
    private int favourYearMoney;
    private int tryMoney;
    private int yearMoney;
    private int type;
    private int tryMonth;
    private String startDate;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public int getIsTry() {
        return isTry;
    }

    public void setIsTry(int isTry) {
        this.isTry = isTry;
    }

    public int getYearMoney() {
        return yearMoney;
    }

    public void setYearMoney(int yearMoney) {
        this.yearMoney = yearMoney;
    }

    public int getTryMoney() {
        return tryMoney;
    }

    public void setTryMoney(int tryMoney) {
        this.tryMoney = tryMoney;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTryMonth() {
        return tryMonth;
    }

    public void setTryMonth(int tryMonth) {
        this.tryMonth = tryMonth;
    }

    public int getFavourYearMoney() {
        return favourYearMoney;
    }

    public void setFavourYearMoney(int favourYearMoney) {
        this.favourYearMoney = favourYearMoney;
    }

}
