package com.android.library.widget;

/**
 * 提交请求时的等待框
 */
public interface BaseLoadingProgress {

    void showProgress();

    void dismissProgress();
}
