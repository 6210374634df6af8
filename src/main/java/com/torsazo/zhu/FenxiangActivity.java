/*
 * Shares the trimmed text from the input field, together with the app name, through ShareUtil's
 * SMS or Weixin share, depending on which button was clicked. ButterKnife.bind is called after
 * setContentView so the layout's views exist when binding runs.
 */
package com.torsazo.zhu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.torsazo.BaseActivity;
import com.torsazo.R;
import com.torsazo.util.ShareUtil;

/**
 * 分享好友：把输入的文字用短信或微信分享出去。
 */
public class FenxiangActivity extends BaseActivity implements View.OnClickListener {
    EditText fen_ed;

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitle("分享好友");
        setContentView(R.layout.activity_fenxiang);
        ButterKnife.bind(this);
    }

    public void onClick(View view) {
        String text = fen_ed.getText().toString().trim();
        // Empty input stops here with a prompt, whichever button was pressed.
        if (TextUtils.isEmpty(text)) {
            showToast("请输入分享内容");
            return;
        }
        // Clicks from any other view id fall through without sharing, after the empty check has
        // run.
        switch (view.getId()) {
            case R.id.tongxun:
                ShareUtil.shareToSms(text, getString(R.string.app_name));
                break;
            case R.id.fx_weixin:
                ShareUtil.shareToWeixin("", text, getString(R.string.app_name), "");
                break;
        }
    }
}
