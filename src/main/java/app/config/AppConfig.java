/*
 * Mutable static settings for the ad source, app and channel identity, debug flag and two backend
 * URLs, readable and writable from anywhere in the program.
 */
package app.config;

public final class AppConfig {
    public static String adSource = "admob";
    public static String appId = "";
    public static String channel = "";
    public static String channelCode = "";
    public static boolean debugEnabled = false;
    public static String fallbackUrl = "https://backend.example";
    public static String primaryUrl = "https://backend.example";
}
