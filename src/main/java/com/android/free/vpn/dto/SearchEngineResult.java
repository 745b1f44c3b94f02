/*
 * Carries a reply whose data has no structure here. Callers get the raw string and must parse it
 * themselves.
 */
package com.android.free.vpn.dto;

/**
 * Response envelope whose data is a plain string (the search engine URL, or the settings map).
 */
public class SearchEngineResult {
    private int code;
    private String data;
    private String message;

    public String getData() {
        return data;
    }
}
