package com.torsazo.util;

import android.content.Context;

/**
 * 统计初始化入口。
 */
public class StatUtil {

    /**
     * Nothing to set up here: MainApp initialises the analytics itself (UMConfigure.init and
     * the page collection mode) right after this call, and this build has no other statistics
     * service. Kept as the one place for extra stat setup.
     */
    public static void init(Context context) {
    }
}
