package com.android.library.widget;

/**
 * 游标（加载更多）控件的状态回调
 */
public interface ILoadMoreView {

    void onLoadStart();

    void onLoadMoreComplete();

    void onLoadFail();
}
