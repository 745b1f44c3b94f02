/*
 * Models a server reply whose payload is a UserInfo describing one account: country, email, name,
 * photo link, VIP flag, level and expiry, a payment flag, a multiplier and two traffic allowances.
 * Everything is a plain getter or setter except the total remaining traffic. That value is
 * computed from the daily and general allowances on each call rather than read from its stored
 * field.
 */
package com.android.free.vpn.dto;

public class UserResult {
    private int code;
    private UserInfo data;
    private String message;

    public int getCode() {
        return code;
    }

    public UserInfo getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class UserInfo{
        private String country;
        private String email;
        private String familyName;
        private double magnification;
        private boolean needPay;
        private String photoUrl;
        private long remainDailyDataTraffic;
        private long remainDataTraffic;
        /**
         * Written by setTotalRemainTraffic but never read, because getTotalRemainTraffic ignores
         * it.
         */
        private long totalRemainTraffic;
        /**
         * The field is named isVip while its accessors are isVip() and setVip(), so bean-style
         * tools map it as a property called vip.
         */
        private boolean isVip;
        /**
         * Kept as a String; nothing here parses or compares it as a date.
         */
        private String vipExpireDate;
        private int vipLevel;

        public String getCountry() {
            return country;
        }

        public String getEmail() {
            return email;
        }

        public String getFamilyName() {
            return familyName;
        }

        public double getMagnification() {
            return magnification;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public long getRemainDailyDataTraffic() {
            return remainDailyDataTraffic;
        }

        public long getRemainDataTraffic() {
            return remainDataTraffic;
        }

        public long getTotalRemainTraffic() {
            // Sums the two allowances fresh on each call. For example, daily 200 plus general 300
            // gives 500, whatever setTotalRemainTraffic stored. Two very large longs would
            // overflow to a negative sum.
            return (remainDailyDataTraffic+remainDataTraffic);
        }

        public String getVipExpireDate() {
            return vipExpireDate;
        }

        public int getVipLevel() {
            return vipLevel;
        }

        public boolean isNeedPay() {
            return needPay;
        }

        public boolean isVip() {
            return isVip;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setFamilyName(String familyName) {
            this.familyName = familyName;
        }

        public void setMagnification(double magnification) {
            this.magnification = magnification;
        }

        public void setNeedPay(boolean needPay) {
            this.needPay = needPay;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public void setRemainDailyDataTraffic(long remainDailyDataTraffic) {
            this.remainDailyDataTraffic = remainDailyDataTraffic;
        }

        public void setRemainDataTraffic(long remainDataTraffic) {
            this.remainDataTraffic = remainDataTraffic;
        }

        public void setTotalRemainTraffic(long totalRemainTraffic) {
            // Has no effect on getTotalRemainTraffic, which recomputes the sum each time.
            this.totalRemainTraffic = totalRemainTraffic;
        }

        public void setVip(boolean vip) {
            isVip = vip;
        }

        public void setVipExpireDate(String vipExpireDate) {
            this.vipExpireDate = vipExpireDate;
        }

        public void setVipLevel(int vipLevel) {
            this.vipLevel = vipLevel;
        }
    }

}
