package com.torsazo.zhu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.torsazo.R;

/**
 * 分享弹框：fen_wei 微信、fen_qq QQ、img_close 关闭。The content is set on the first show(), so
 * callers look the views up after show() and attach the clicks themselves.
 */
public class fendialog extends Dialog {

    public fendialog(Context context) {
        super(context, R.style.keyboard_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        // Must come before setContentView.
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);// 无标题
        setContentView(R.layout.dialog_fen);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(params);
    }
}
