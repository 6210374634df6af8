package com.android.library;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Activity 的根容器：子View层叠摆放，后加入的在最上层，goBack 移除最上层。
 */
public class BaseView extends FrameLayout {

    public BaseView(Context context) {
        super(context);
    }

    /**
     * 在最上层添加一个子View
     *
     * @param view
     * @param params
     */
    public void addChildView(View view, ViewGroup.LayoutParams params) {
        addView(view, params);
    }

    /**
     * 是否有多于一个的子View
     *
     * @return
     */
    public boolean hasMultiChild() {
        return getChildCount() > 1;
    }

    /**
     * 移除最上层的子View
     */
    public void goBack() {
        int count = getChildCount();
        if (count > 0) {
            removeViewAt(count - 1);
        }
    }

    /**
     * 移除全部子View
     */
    public void removeAllChild() {
        removeAllViews();
    }
}
