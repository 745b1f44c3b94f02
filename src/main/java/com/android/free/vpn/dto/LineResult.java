/*
 * Holds a server reply made of an integer code, a message and a payload kept as a plain string.
 * The nested LineData type describes a list of entries, a free list, a VIP list, a page size, a
 * total count and a test URL. Nothing here links the two: data stays a String, so any LineData
 * must be built from it by separate parsing.
 */
package com.android.free.vpn.dto;

import java.util.ArrayList;
import java.util.List;

public class LineResult {
    private int code;
    private String data;
    private String message;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class LineData{
        /**
         * Exposed through getRow and setRow rather than accessors matching the field name, so
         * accessor-based mapping sees a property called row.
         */
        private ArrayList<AngConfig.VmessBean> Rows;
        private int Total;
        private List<AngConfig.VmessBean> freeList;
        private int pagesize;
        private String testUrl;

        /**
         * Holds CountryGroup items, not VmessBean entries like the two lists above.
         */
        private List<AngConfig.CountryGroup> vipList;

        public List<AngConfig.VmessBean> getFreeList() {
            return freeList;
        }

        public int getPagesize() {
            return pagesize;
        }

        public ArrayList<AngConfig.VmessBean> getRow() {
            return Rows;
        }

        public String getTestUrl() {
            return testUrl;
        }

        public int getTotal() {
            return Total;
        }

        public List<AngConfig.CountryGroup> getVipList() {
            return vipList;
        }

        public void setFreeList(List<AngConfig.VmessBean> freeList) {
            this.freeList = freeList;
        }

        public void setPagesize(int pagesize) {
            this.pagesize = pagesize;
        }

        public void setRow(ArrayList<AngConfig.VmessBean> row) {
            Rows = row;
        }

        public void setTestUrl(String testUrl) {
            this.testUrl = testUrl;
        }

        public void setTotal(int total) {
            Total = total;
        }

        public void setVipList(List<AngConfig.CountryGroup> vipList) {
            this.vipList = vipList;
        }
    }

}
