/*
 * Carries the latest-version reply. data holds the version code, a remark, a download URL and
 * whether the update is forced. On the outer object only data has a getter, so code and message
 * have no getters.
 */
package com.android.free.vpn.dto;

/**
 * Response envelope whose payload is the latest app version.
 */
public class AppVersion {
    private int code;
    private VerInfo data;
    private String message;

    public VerInfo getData() {
        return data;
    }

    public static class VerInfo {
        private int verCode;
        private String remark;
        private String url;
        private boolean forceUpdate;

        public int getVerCode() {
            return verCode;
        }

        public String getRemark() {
            return remark;
        }

        public String getUrl() {
            return url;
        }

        public boolean isForceUpdate() {
            return forceUpdate;
        }
    }
}
