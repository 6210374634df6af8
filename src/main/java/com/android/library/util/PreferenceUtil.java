package com.android.library.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.library.BaseLibraryApplication;

/**
 * 库的配置项（如 "force_http"），存在 BaseLibraryApplication 的 SharedPreferences 里
 */
public class PreferenceUtil {

    private static final String PREFERENCE_NAME = "library_preference";

    private static final PreferenceUtil instance = new PreferenceUtil();

    private PreferenceUtil() {
    }

    public static PreferenceUtil getInstance() {
        return instance;
    }

    /**
     * Taken from the current application on each call, so it needs BaseLibraryApplication.onCreate
     * to have run.
     */
    private SharedPreferences getPreferences() {
        return BaseLibraryApplication.getInstance().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }
}
