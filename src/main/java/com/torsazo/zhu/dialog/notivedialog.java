package com.torsazo.zhu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.torsazo.R;

/**
 * 公告弹框：dialog_name 标题、dialog_content 内容、img_close 关闭。The content is set on the
 * first show(), so callers fill the views after show().
 */
public class notivedialog extends Dialog {

    public notivedialog(Context context) {
        super(context, R.style.keyboard_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        // Must come before setContentView.
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);// 无标题
        setContentView(R.layout.dialog_notice);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(params);
    }
}
