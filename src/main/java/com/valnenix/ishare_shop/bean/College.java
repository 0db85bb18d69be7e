/*
 * Models an invitation tree three levels deep. The top object holds one inviter's own details and
 * a list of Collage; each Collage holds a user2 list of Class, and each Class holds a user3 list
 * of Student. Fan supplies the profile fields that all three levels share, and only the innermost
 * Student adds state. Every list stays null until set, so code walking the tree must check each
 * level.
 */
package com.valnenix.ishare_shop.bean;

import java.util.List;

/**
 * 邀请关系：上级邀请人（icon、userName、mobile），以及三级粉丝 user / user2 / user3；type 1 为用户，其他为商家
 */
public class College {

    private String icon;
    private String userName;
    private String mobile;
    /**
     * First level of the tree; each entry may carry its own second level in user2.
     */
    private List<Collage> user;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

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

    public List<Collage> getUser() {
        return user;
    }

    public void setUser(List<Collage> user) {
        this.user = user;
    }

    /**
     * 三级粉丝共有的资料
     */
    public static class Fan {

        private String icon;
        private String mobile;
        private String userId;
        private String userName;
        /**
         * Stays 0 until set, which is not the user value 1 from the class comment.
         */
        private int type;
        private String inviteDate;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getInviteDate() {
            return inviteDate;
        }

        public void setInviteDate(String inviteDate) {
            this.inviteDate = inviteDate;
        }
    }

    public static class Collage extends Fan {

        /**
         * Second level below this fan, null until set.
         */
        private List<Class> user2;

        public List<Class> getUser2() {
            return user2;
        }

        public void setUser2(List<Class> user2) {
            this.user2 = user2;
        }

        /**
         * Inside Collage a bare Class names this nested type, not java.lang.Class, so reflection
         * code written here must spell out java.lang.Class.
         */
        public static class Class extends Fan {

            private List<Student> user3;

            public List<Student> getUser3() {
                return user3;
            }

            public void setUser3(List<Student> user3) {
                this.user3 = user3;
            }

            public static class Student extends Fan {

                /**
                 * Only third-level entries carry this field; it stays 0 until set.
                 */
                private int state;

                public int getState() {
                    return state;
                }

                public void setState(int state) {
                    this.state = state;
                }
            }
        }
    }
}
