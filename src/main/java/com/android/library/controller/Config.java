package com.android.library.controller;

import android.os.Environment;

import com.android.library.BaseLibraryApplication;

import java.io.File;

/**
 * Global switches read at request time by BusinessHandler and BaseApiHelper.
 */
public class Config {
    public static boolean bLogable = true; // log开关
    public static boolean bOpenHttpLogSwitch = false; // http 日志保存开关
    public static boolean bShutdownAllMockDataSwitch = false; //全局关闭mock数据的开关

    /**
     * SDcard 根目录文件夹
     */
    public static final String SDCARD_BASE_PATH = "zhibi";
    /**
     * 图片目录
     */
    public static final String BASE_IMAGE_PATH = "image";
    /**
     * 数据缓存目录
     */
    public static final String BASE_CACHE_PATH = "cache";

    /**
     * http 缓存目录
     */
    public static final String BASE_HTTP_CACHE_PATH = "http";

    public static String getAppDataRootDir() {
        return Environment.getExternalStorageDirectory().getPath()
                + File.separator + SDCARD_BASE_PATH;
    }

    /**
     * 返回本地图片目录
     *
     * @return
     */
    public static String getLocalImageDir() {
        // For example <external storage>/zhibi/image/, with a trailing separator.
        return Config.getAppDataRootDir() + File.separator + BASE_IMAGE_PATH + File.separator;
    }

    /**
     * 返回http 缓存目录
     *
     * @return
     */
    public static String getHttpCacheDir() {
        // This is the "cache" folder under the root, not BASE_HTTP_CACHE_PATH.
        return Config.getAppDataRootDir() + File.separator + BASE_CACHE_PATH + File.separator;
    }

    /**
     * 返回http请求缓存目录
     *
     * @return
     */
    public static String getResponesCacheDir() {
        // Needs BaseLibraryApplication.onCreate to have run; before that getInstance() is null and
        // this throws.
        return BaseLibraryApplication.getInstance().getExternalCacheDir() + File.separator + BASE_HTTP_CACHE_PATH + File.separator; //放到external SDcard下
    }

}
