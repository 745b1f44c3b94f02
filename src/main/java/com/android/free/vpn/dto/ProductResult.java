/*
 * Holds the mall products reply. data lists ProductInfo entries, each keyed by the store sku that
 * MallActivityProductClickListener logs and buys. Prices, discount and vipMagnification are kept
 * as strings, so no arithmetic is done on them here.
 */
package com.android.free.vpn.dto;

import java.util.List;

/**
 * Response envelope whose payload is the list of products on sale.
 */
public class ProductResult {
    private int code;
    private List<ProductInfo> data;
    private String message;

    public List<ProductInfo> getData() {
        return data;
    }

    public static class ProductInfo {
        /** The store product id. */
        private String sku;
        private String title;
        private String remark;
        private String price;
        private String originalPrice;
        private String discount;
        /** Traffic in bytes. */
        private long amount;
        private int sales;
        private String vipMagnification;

        public String getSku() {
            return sku;
        }

        public String getTitle() {
            return title;
        }

        public String getRemark() {
            return remark;
        }

        public String getPrice() {
            return price;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }

        public String getDiscount() {
            return discount;
        }

        public long getAmount() {
            return amount;
        }

        public int getSales() {
            return sales;
        }

        public String getVipMagnification() {
            return vipMagnification;
        }
    }
}
