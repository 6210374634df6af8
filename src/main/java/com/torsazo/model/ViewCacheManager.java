package com.torsazo.model;

import com.android.library.cachebean.ViewCacheBean;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory registry of ViewCacheBeans by tag (token). A tag that is not in memory is looked up
 * among the persisted UserInfoCacheBeans, so the user saved under "11" survives a restart.
 */
public class ViewCacheManager {
    private static final Map<String, ViewCacheBean> caches = new HashMap<>();

    /**
     * The bean for tag, or null when none is held or persisted.
     */
    public static synchronized ViewCacheBean getCacheFromTag(String tag) {
        ViewCacheBean bean = caches.get(tag);
        if (bean == null) {
            bean = UserInfoCacheBean.load(tag);
            if (bean != null) {
                caches.put(tag, bean);
            }
        }
        return bean;
    }

    static synchronized void addCache(String tag, ViewCacheBean bean) {
        caches.put(tag, bean);
    }

    static synchronized void removeCache(String tag) {
        caches.remove(tag);
    }
}
