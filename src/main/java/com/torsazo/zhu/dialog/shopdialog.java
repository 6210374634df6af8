package com.torsazo.zhu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torsazo.R;

/**
 * 兑换弹框：dialog_name、dialog_price、交易密码 register_transPassword、备注 remark、确定 dialog_bt、
 * 关闭 img_close. The four strings are initial texts for those four fields in that order; an
 * empty one leaves the layout's text (or the hint) alone. The content is set on the first show(),
 * so callers look the views up after show().
 */
public class shopdialog extends Dialog {
    private final String name;
    private final String price;
    private final String transPassword;
    private final String remark;

    public shopdialog(Context context, String name, String price, String transPassword, String remark) {
        super(context, R.style.keyboard_dialog);
        this.name = name;
        this.price = price;
        this.transPassword = transPassword;
        this.remark = remark;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        // Must come before setContentView.
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);// 无标题
        setContentView(R.layout.dialog_shop);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(params);
        setTextIfAny(R.id.dialog_name, name);
        setTextIfAny(R.id.dialog_price, price);
        setTextIfAny(R.id.register_transPassword, transPassword);
        setTextIfAny(R.id.remark, remark);
    }

    private void setTextIfAny(int id, String text) {
        if (!TextUtils.isEmpty(text)) {
            ((TextView) findViewById(id)).setText(text);
        }
    }
}
