/*
 * TabMainActivity reads this reply with Gson to count unread messages. Only code and data have
 * getters.
 */
package com.android.free.vpn.dto;

import java.util.ArrayList;

/**
 * Response envelope whose payload is the message list of the message center.
 */
public class MessageResult {
    private int code;
    private ArrayList<MessageBean> data;
    private String message;

    public int getCode() {
        return code;
    }

    /**
     * Callers iterate this directly, and Gson leaves it null when the reply has no data, so
     * iterating then throws.
     */
    public ArrayList<MessageBean> getData() {
        return data;
    }

    public static class MessageBean {
        private int id;
        private String title;
        private String subTitle;
        private String icon;
        private String link;
        private String createTime;
        /** 0 unread, 1 read. */
        private int status;
        private int num;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getIcon() {
            return icon;
        }

        public String getLink() {
            return link;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getStatus() {
            return status;
        }

        /**
         * status is the only field with a setter, so a message can be marked read locally.
         * TabMainActivity counts only status 0 as unread.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public int getNum() {
            return num;
        }
    }
}
