package com.android.library.http;

import com.android.library.controller.Config;
import com.android.library.util.FileUtil;

import java.io.File;

public class DiskCache implements ICache {

    /**
     * Default maximum disk usage in bytes
     */
    private static final int DEFAULT_CACHE_SIZE = 1024 * 1024 * 10;

    /**
     * Default maximum disk cache dir
     */
    private static final String DEFAULT_CACHE_DIR = Config.getResponesCacheDir();

    /**
     * Cache directory
     */
    private final String mCacheDirectory;

    /**
     * Max space usage allows in bytes.
     */
    private final int mMaxCacheSizeInBytes;

    /**
     * Used space in bytes
     */
    private int mUsedCacheSize = 0;

    /**
     * The default directory comes from Config.getResponesCacheDir when this class loads, which
     * fails before Application.onCreate.
     */
    public DiskCache() {
        this(DEFAULT_CACHE_DIR);
    }

    public DiskCache(String cacheDirectory) {
        // 1024 * 1024 * 10 = 10,485,760 bytes.
        this(cacheDirectory, DEFAULT_CACHE_SIZE);
    }

    public DiskCache(String cacheDirector, int maxSize) {
        mCacheDirectory = cacheDirector;
        mMaxCacheSizeInBytes = maxSize;
    }

    /**
     * 获取缓存数据
     */
    @Override
    public synchronized Object get(String key) {
        Object ret = null;
        try {
            // Any failure returns null, so a read error looks the same as a missing entry.
            ret = SerializeHelper.instance.deserialize(mCacheDirectory, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 将数据保存入缓存
     */
    @Override
    public synchronized void put(String key, Object data) {
        try {
            SerializeHelper.instance.serialize(mCacheDirectory, key, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void remove(String key) {
        // get and put store the key as a file name under mCacheDirectory too.
        File file = new File(mCacheDirectory, key);
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public synchronized void clear() {
        // Deletes the whole directory, not just this cache's entries.
        FileUtil.deleteDir(mCacheDirectory);
    }
}
