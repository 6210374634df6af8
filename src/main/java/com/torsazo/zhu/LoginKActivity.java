/*
 * Password reset screen. The code button checks the phone number, starts a countdown on the button
 * through TimeUtil, and asks the server to send an SMS code; a failed request ends the countdown
 * at once. The reset button checks the phone, the code and a new password of at least six letters
 * or digits, then calls resetPassword. resetPassword shows the server's message and closes the
 * screen only when the code is "1".
 */
package com.torsazo.zhu;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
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
import com.torsazo.util.ManageUtil;
import com.torsazo.widget.LoadingProgress;
import com.torsazo.zhu.util.TimeUtil;

import java.lang.ref.WeakReference;

/**
 * 忘记密码：短信验证码加新密码，在服务器上重设登录密码。
 */
public class LoginKActivity extends BaseActivity implements View.OnClickListener {
    TextView register_isValid;
    EditText login_mobile;//手机号
    EditText f_mobileCode;//验证码
    EditText login_new_pwd;//新密码

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login_k);
        ButterKnife.bind(this);
    }

    public void onClick(View view) {
        // The phone number is read on every click, even for back, because both of the other
        // buttons need it.
        final String mobile = login_mobile.getText().toString().trim();
        switch (view.getId()) {
            case R.id.logink_back:
                finish();
                break;
            case R.id.register_isValid:
                if (!ManageUtil.isCellphone(mobile)) {
                    showToast("请输入正确的手机号");
                    break;
                }
                // The countdown starts before the request so the button reacts at once; the
                // WeakReference does not keep the TextView reachable while the timer runs.
                final CountDownTimer timer = TimeUtil.startTimer(new WeakReference<>(register_isValid), "获取验证码", 60, 1);
                new ApiHelper().sendLoginRegSms(new BusinessHandler(this) {
                    @Override
                    public void onSuccess(Object object) {
                        CodeMessageModel model = (CodeMessageModel) object;
                        // A code other than "1" shows the server's message but leaves the
                        // countdown running.
                        if (!"1".equals(model.code)) {
                            showToast(model.message);
                        }
                    }

                    @Override
                    public void onFail(SenderStatus error) {
                        // Cancelling a CountDownTimer does not call onFinish, so it is called by
                        // hand here; whatever onFinish does to the button happens now instead of
                        // at the end of the countdown.
                        timer.cancel();
                        timer.onFinish();
                        showToast("验证码发送失败，请重试");
                    }
                }, mobile);
                break;
            case R.id.logink_bt:
                String code = f_mobileCode.getText().toString().trim();
                String password = login_new_pwd.getText().toString().trim();
                if (!ManageUtil.isCellphone(mobile)) {
                    showToast("请输入正确的手机号");
                } else if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                } else if (password.length() < 6) {
                    showToast("密码长度不能低于6位");
                } else if (!ManageUtil.isValidPassword(password)) {
                    showToast("请输入字母或数字的密码");
                } else {
                    resetPassword(mobile, code, password);
                }
                break;
        }
    }

    private void resetPassword(String mobile, String code, String password) {
        new ApiHelper(new BaseApiHelper.Builder()
                ._withLoadingProgress(new LoadingProgress(this, "请稍等..."))
                ._build()).resetPassword(new BusinessHandler(this) {
            @Override
            public void onSuccess(Object object) {
                CodeMessageModel model = (CodeMessageModel) object;
                showToast(model.getMessage());
                // The server's message is shown in every case; only code "1" closes the screen, so
                // a wrong code leaves the fields in place for another try.
                if ("1".equals(model.getCode())) {
                    finishActivity();
                }
            }

            @Override
            public void onFail(SenderStatus error) {
                // A failed request only shows a fixed message, and the screen stays open.
                showToast("修改失败，请重试");
            }
        }, mobile, code, password);
    }
}
