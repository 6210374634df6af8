/*
 * Login screen. initView refills the phone number and password saved by an earlier login made with
 * the remember box checked, then shows UserDialog each time the screen is created. The login
 * button only checks that both fields are non-empty, then sends them through ApiHelper.login with
 * a wait dialog. On a response with code "1" it stores or blanks the remembered values, then opens
 * MainActivity.
 */
package com.torsazo.zhu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.library.controller.BusinessHandler;
import com.android.library.enumclass.SenderStatus;
import com.android.library.http.BaseApiHelper;
import com.android.library.model.CodeMessageModel;
import com.torsazo.ApiHelper;
import com.torsazo.BaseActivity;
import com.torsazo.R;
import com.torsazo.util.SpUtil;
import com.torsazo.widget.LoadingProgress;
import com.torsazo.zhu.dialog.UserDialog;

/**
 * 登录页，应用的启动页：每次启动先弹出服务协议对话框；登录成功后进入主页面。
 */
public class Login1Activity extends BaseActivity implements View.OnClickListener {
    TextView zhu;
    EditText login_mobile;//手机号
    EditText login_mobileCode;//密码
    CheckBox cbSavePsw;//记住密码

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login1);
        ButterKnife.bind(this);
        // 上次勾选了记住密码时回填
        String savedPassword = SpUtil.getString(SpUtil.save_password, "");
        // The saved password decides whether to refill: login blanks both saved values when the
        // box is unchecked, so an empty password means there is nothing to refill.
        if (!TextUtils.isEmpty(savedPassword)) {
            login_mobile.setText(SpUtil.getString(SpUtil.save_mobile, ""));
            login_mobileCode.setText(savedPassword);
            cbSavePsw.setChecked(true);
        }
        // The dialog is shown after the fields are filled, on each creation of this screen.
        new UserDialog(this).show();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login1_zhu:
                jumpActivity(Register1Activity.class);
                break;
            case R.id.login1_kuai:
                jumpActivity(LoginKActivity.class);
                break;
            case R.id.login_bt:
                String mobile = login_mobile.getText().toString().trim();
                String password = login_mobileCode.getText().toString().trim();
                // Here the phone number is only checked for being empty; the pattern check from
                // ManageUtil is not applied on this screen.
                if (TextUtils.isEmpty(mobile)) {
                    showToast("请输入正确的手机号");
                } else if (TextUtils.isEmpty(password)) {
                    showToast("请输入密码");
                } else {
                    login(mobile, password);
                }
                break;
        }
    }

    private void login(final String mobile, final String password) {
        new ApiHelper(new BaseApiHelper.Builder()
                ._withLoadingProgress(new LoadingProgress(this, "正在登录..."))
                ._build()).login(new BusinessHandler(this) {
            @Override
            public void onSuccess(Object object) {
                CodeMessageModel model = (CodeMessageModel) object;
                // Any code other than "1" counts as a refused login and shows the server's
                // message; the remembered values stay as they were.
                if (!"1".equals(model.getCode())) {
                    showToast(model.getMessage());
                    return;
                }
                boolean save = cbSavePsw.isChecked();
                // Writing "" when the box is unchecked clears values remembered by an earlier
                // login.
                SpUtil.putString(SpUtil.save_mobile, save ? mobile : "");
                SpUtil.putString(SpUtil.save_password, save ? password : "");
                jumpActivity(MainActivity.class);
                finishActivity();
            }

            @Override
            public void onFail(SenderStatus error) {
                // A failed request gets a fixed message, and nothing is saved.
                showToast("登录失败，请重试");
            }
        }, mobile, password);
    }
}
