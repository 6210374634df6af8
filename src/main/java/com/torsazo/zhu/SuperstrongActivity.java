/*
 * Fetches the user's address from the server each time superstrong_bt is tapped and passes it to
 * ShareUtil.share; register_back closes the screen. Nothing is requested until the button is
 * tapped.
 */
package com.torsazo.zhu;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.library.controller.BusinessHandler;
import com.android.library.enumclass.SenderStatus;
import com.android.library.model.CodeMessageModel;
import com.torsazo.ApiHelper;
import com.torsazo.BaseActivity;
import com.torsazo.R;
import com.torsazo.util.ShareUtil;

/**
 * 超级网址：向服务器取当前用户的超级网址并分享。
 */
public class SuperstrongActivity extends BaseActivity implements View.OnClickListener {
    Button superstrong_bt;

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitle("超级网址");
        setContentView(R.layout.activity_superstrong);
        ButterKnife.bind(this);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_back:
                finish();
                break;
            case R.id.superstrong_bt:
                // Each tap starts a new request with its own handler bound to this screen.
                new ApiHelper().superUrl(new BusinessHandler(this) {
                    @Override
                    public void onSuccess(Object data) {
                        // A CodeMessageModel reply is only toasted, and nothing is shared.
                        if (data instanceof CodeMessageModel) {
                            showToast(((CodeMessageModel) data).getMessage());
                            return;
                        }
                        // Any other reply is a JSON string whose url field is shared; a missing
                        // field leaves url null.
                        String url = JSON.parseObject((String) data).getString("url");
                        ShareUtil.share(null, "超级网址", "打开看看", url, "");
                    }

                    @Override
                    public void onFail(SenderStatus status) {
                        showToast("获取失败，请重试");
                    }
                });
                break;
        }
    }
}
