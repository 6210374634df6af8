package com.android.library.util;

import android.util.Log;

import com.android.library.controller.Config;

/**
 * 日志，只在 Config.bLogable 打开时输出
 */
public class LogUtil {

    private static final String TAG = "LogUtil";

    public static void e(String tag, String msg) {
        if (Config.bLogable) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (Config.bLogable) {
            Log.w(tag, String.valueOf(msg));
        }
    }
}
