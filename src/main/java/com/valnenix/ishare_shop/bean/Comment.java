/*
 * Carries one customer review as plain strings: author name, avatar, date, text and images.
 * createDate and imgs are held as raw strings; nothing here parses the date or splits the image
 * field, so any such handling belongs to the code that reads them.
 */
package com.valnenix.ishare_shop.bean;

/**
 * 顾客对店铺的评价
 */
public class Comment {

    private String userName;
    private String icon;
    private String createDate;
    private String content;
    private String imgs;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }
}
