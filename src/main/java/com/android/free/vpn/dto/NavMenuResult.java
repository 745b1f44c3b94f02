/*
 * Holds the website directory reply. data lists categories, each with a name and two NavWebSite
 * lists: one for the grid and one for the content list. Every field except viewType has only a
 * getter.
 */
package com.android.free.vpn.dto;

import java.util.List;

/**
 * Response envelope whose payload is the website categories, each with its website grid and its
 * content list.
 */
public class NavMenuResult {
    private int code;
    private List<NavMenu> data;
    private String message;

    public List<NavMenu> getData() {
        return data;
    }

    public static class NavMenu {
        private String categoryName;
        /**
         * Both lists use the same NavWebSite type, and the list an entry sits in is the only thing
         * that tells the two kinds apart.
         */
        private List<NavWebSite> navMenuList;
        private List<NavWebSite> navContentList;

        public String getCategoryName() {
            return categoryName;
        }

        public List<NavWebSite> getNavMenuList() {
            return navMenuList;
        }

        public List<NavWebSite> getNavContentList() {
            return navContentList;
        }
    }

    public static class NavWebSite {
        private String title;
        private String icon;
        private String link;
        private String source;
        /** An app to launch instead of the link. */
        private String packageName;
        /** Open the link in an outside viewer rather than the in-app browser. */
        private boolean out;
        /** Set by the list, not sent by the server. */
        private int viewType;

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public String getLink() {
            return link;
        }

        public String getSource() {
            return source;
        }

        public String getPackageName() {
            return packageName;
        }

        public boolean getOut() {
            return out;
        }

        public int getViewType() {
            return viewType;
        }

        /**
         * The only setter, so a list can tag each entry with the row type it picks. The int stays
         * 0 until it is set.
         */
        public void setViewType(int viewType) {
            this.viewType = viewType;
        }
    }
}
