package com.android.library;

import android.app.Application;

public class BaseLibraryApplication extends Application {

    /**
     * application 实例
     */
    private static BaseLibraryApplication mAppInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mAppInstance = this;
    }

    /**
     * 获取application 的唯一实例
     *
     * @return
     */
    public static BaseLibraryApplication getInstance() {
        // Null until this Application's onCreate has run, so earlier callers get null.
        return mAppInstance;
    }
}
