package com.android.library.widget;

import com.android.library.helper.OnReLoadClickListener;

/**
 * 页面内的加载状态布局：加载中 / 成功 / 失败（点击重新加载）
 */
public interface BaseLoadingLayout {

    void showProgress();

    void loadSuccess();

    void loadFail();

    OnReLoadClickListener getReLoadClickListener();

    void setOnReLoadClickListener(OnReLoadClickListener listener);
}
