// Stand-in for the Umeng analytics MobclickAgent, written for this project: records nothing, only logs.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Every method only writes a debug log; unlike Umeng's agent, nothing is counted or sent.
 */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    /** 页面采集模式 */
    public enum PageMode {
        AUTO
    }

    public static void onProfileSignIn(String userId) {
        Log.d(TAG, "onProfileSignIn " + userId);
    }

    public static void setPageCollectionMode(PageMode mode) {
        Log.d(TAG, "setPageCollectionMode " + mode);
    }

    public static void onPageStart(String page) {
        Log.d(TAG, "onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "onPageEnd " + page);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume");
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause");
    }

    public static void onKillProcess(Context context) {
        Log.d(TAG, "onKillProcess");
    }
}
