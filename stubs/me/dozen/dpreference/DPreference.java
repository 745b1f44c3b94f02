// Stand-in for DPreference (me.dozen.dpreference), a preference store, here on SharedPreferences.
package me.dozen.dpreference;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class DPreference {

    private final SharedPreferences prefs;

    public DPreference(Context context, String name) {
        // Reads and writes go straight to this process's own SharedPreferences file, so values are
        // not shared with other processes through a content provider, unlike the real
        // multi-process DPreference.
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getPrefString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void setPrefString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean getPrefBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void setPrefBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getPrefInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void setPrefInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getPrefLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void setPrefLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    /** A copy, which the caller may change. */
    public Set<String> getPrefStringSet(String key, Set<String> defaultValue) {
        Set<String> set = prefs.getStringSet(key, defaultValue);
        return set == null ? null : new HashSet<>(set);
    }

    public void setPrefStringSet(String key, Set<String> value) {
        prefs.edit().putStringSet(key, value).apply();
    }

    /** The string set stored under key (setPrefStringSet), as a LinkedHashSet. */
    public LinkedHashSet<String> getPrefStringOrderedSet(String key, LinkedHashSet<String> defaultValue) {
        Set<String> set = prefs.getStringSet(key, defaultValue);
        return set == null ? null : new LinkedHashSet<>(set);
    }

    public void removePreference(String key) {
        prefs.edit().remove(key).apply();
    }
}
