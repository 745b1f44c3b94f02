/*
 * Models a server reply whose payload is a list of VipLevel tiers. Each tier has a level number,
 * name, privilege text, remark, monthly traffic amount and the products that can be bought for it.
 * Values pass through getters and setters unchanged.
 */
package com.android.free.vpn.dto;

import java.util.ArrayList;
import java.util.List;

public class VipResult {
    private int code;
    private ArrayList<VipLevel> data;
    private String message;


    public int getCode() {
        return code;
    }

    public ArrayList<VipLevel> getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(ArrayList<VipLevel> data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    public static class VipLevel{
        /**
         * A boxed Long, unlike the primitive counters in the other results. A tier with no amount
         * reads as null, and unboxing that to long throws NullPointerException.
         */
        private Long monthlyFlowAmount;
        /**
         * Reuses ProductResult.ProductInfo, so tier products share one type with that nested
         * class.
         */
        private List<ProductResult.ProductInfo> products;
        private String remark;
        /**
         * A boxed Integer as well, so it reads as null when the reply omits it.
         */
        private Integer vipLevel;
        private String vipName;
        private String vipPrivilege;

        public Long getMonthlyFlowAmount() {
            return monthlyFlowAmount;
        }

        public List<ProductResult.ProductInfo> getProducts() {
            return products;
        }

        public String getRemark() {
            return remark;
        }

        public Integer getVipLevel() {
            return vipLevel;
        }

        public String getVipName() {
            return vipName;
        }

        public String getVipPrivilege() {
            return vipPrivilege;
        }

        public void setMonthlyFlowAmount(Long monthlyFlowAmount) {
            this.monthlyFlowAmount = monthlyFlowAmount;
        }

        public void setProducts(List<ProductResult.ProductInfo> products) {
            this.products = products;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setVipLevel(Integer vipLevel) {
            this.vipLevel = vipLevel;
        }

        public void setVipName(String vipName) {
            this.vipName = vipName;
        }

        public void setVipPrivilege(String vipPrivilege) {
            this.vipPrivilege = vipPrivilege;
        }
    }
}
