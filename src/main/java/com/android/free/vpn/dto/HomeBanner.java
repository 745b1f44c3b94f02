/*
 * A holder with no setters. The interval and the banner list are read through getters, and each
 * BannerInfo pairs one image with one click URL.
 */
package com.android.free.vpn.dto;

import java.util.List;

/**
 * Banner config: the flip interval in ms and the banners, each an image and a click URL.
 */
public class HomeBanner {
    private int interval;
    private List<BannerInfo> banners;

    public int getInterval() {
        return interval;
    }

    public List<BannerInfo> getBanners() {
        return banners;
    }

    public static class BannerInfo {
        private String image;
        private String url;

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }
    }
}
