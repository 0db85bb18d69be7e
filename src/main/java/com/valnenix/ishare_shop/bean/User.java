/*
 * Holds the logged-in shop account as flat fields: identity and login, contact details, images,
 * address and map coordinates, a classification pair, an audit code, money balances and points
 * counters. Each field has a plain getter and setter with no checks, so strings are null and
 * numbers are 0 until set. Several groups mirror other types: the address parts match ShopAddress,
 * and the classification pair matches ShopType.
 */
package com.valnenix.ishare_shop.bean;

/**
 * 登录的店铺账号。audit：0 未提交资料，1 审核中，其他为已通过；coordinate1/coordinate2 为纬度/经度
 */
public class User {

    /**
     * Kept apart from loginName; nothing here derives one from the other.
     */
    private String userId;
    private String loginName;
    private String userName;
    private String phone;
    private String icon;
    private String imgs;
    /**
     * Uses the same five address strings as ShopAddress; nothing here copies between the two, so
     * code that moves a location must set each field.
     */
    private String street;
    private String province;
    private String city;
    private String area;
    private String address;
    private String contact;
    private String keyWord;
    private String introduces;
    private String classificationId;
    private String classificationName;
    /**
     * ShopAddress names these latitude and longitude, but here they are coordinate1 and
     * coordinate2, so copying between the two types has to map the names by hand; both stay 0.0
     * until set.
     */
    private double coordinate1;
    private double coordinate2;
    /**
     * Stays 0 until set, which the class comment's codes read as no documents submitted, so a
     * partly built User looks like an account that has not submitted anything.
     */
    private int audit;
    /**
     * Two separate doubles; this class never derives either one from the other.
     */
    private double balance;
    private double canBalance;
    /**
     * payment and canPayment pair up the same way, and they share their names with the record
     * lists in PayMent and CanPayment, which are separate types.
     */
    private double payment;
    private double canPayment;
    /**
     * Three separate int counters, all 0 until set; no method here derives one from the others.
     */
    private int integral;
    private int countIntegral;
    private int costIntegral;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getIntroduces() {
        return introduces;
    }

    public void setIntroduces(String introduces) {
        this.introduces = introduces;
    }

    public String getClassificationId() {
        return classificationId;
    }

    public void setClassificationId(String classificationId) {
        this.classificationId = classificationId;
    }

    public String getClassificationName() {
        return classificationName;
    }

    public void setClassificationName(String classificationName) {
        this.classificationName = classificationName;
    }

    public double getCoordinate1() {
        return coordinate1;
    }

    public void setCoordinate1(double coordinate1) {
        this.coordinate1 = coordinate1;
    }

    public double getCoordinate2() {
        return coordinate2;
    }

    public void setCoordinate2(double coordinate2) {
        this.coordinate2 = coordinate2;
    }

    public int getAudit() {
        return audit;
    }

    public void setAudit(int audit) {
        this.audit = audit;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public double getCanBalance() {
        return canBalance;
    }

    public void setCanBalance(double canBalance) {
        this.canBalance = canBalance;
    }

    public double getPayment() {
        return payment;
    }

    public void setPayment(double payment) {
        this.payment = payment;
    }

    public double getCanPayment() {
        return canPayment;
    }

    public void setCanPayment(double canPayment) {
        this.canPayment = canPayment;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getCountIntegral() {
        return countIntegral;
    }

    public void setCountIntegral(int countIntegral) {
        this.countIntegral = countIntegral;
    }

    public int getCostIntegral() {
        return costIntegral;
    }

    public void setCostIntegral(int costIntegral) {
        this.costIntegral = costIntegral;
    }
}
