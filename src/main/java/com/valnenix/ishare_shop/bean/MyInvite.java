/*
 * Holds invitation records as a list of ListBean entries, each with the invitee's name, mobile and
 * inviteDate as strings.
 */
package com.valnenix.ishare_shop.bean;

import java.util.List;

/**
 * 邀请记录
 */
public class MyInvite {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Has the same userName, mobile and inviteDate fields as College.Fan but is a separate type,
     * so neither can be assigned to the other.
     */
    public static class ListBean {

        private String userName;
        private String mobile;
        private String inviteDate;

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

        public String getInviteDate() {
            return inviteDate;
        }

        public void setInviteDate(String inviteDate) {
            this.inviteDate = inviteDate;
        }
    }
}
