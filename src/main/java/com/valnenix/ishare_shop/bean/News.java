/*
 * Holds one in-app message as four strings: an id, a title, the body text and a creation date,
 * each null until set.
 */
package com.valnenix.ishare_shop.bean;

/**
 * 站内信
 */
public class News {

    private String messageId;
    private String title;
    private String details;
    /**
     * Kept as text; nothing here parses messages by date or orders them.
     */
    private String createDate;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
