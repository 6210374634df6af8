/*
 * Registration screen: the register button reads six inputs, checks them in a fixed order with
 * verifyInfo and, only if all pass, sends them through ApiHelper.register, on success saving the
 * phone number and moving to Login1Activity. The verification-code button checks the phone number,
 * starts a countdown on register_isValid and requests an SMS code, cancelling the countdown if the
 * request fails. Views are bound by Butter Knife in initView, so onClick relies on initView having
 * run first.
 */
package com.torsazo.zhu;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.library.controller.BusinessHandler;
import com.android.library.enumclass.SenderStatus;
import com.android.library.http.BaseApiHelper;
import com.android.library.model.CodeMessageModel;
import com.torsazo.ApiHelper;
import com.torsazo.BaseActivity;
import com.torsazo.R;
import com.torsazo.util.ManageUtil;
import com.torsazo.util.SpUtil;
import com.torsazo.widget.LoadingProgress;
import com.torsazo.zhu.util.TimeUtil;

import java.lang.ref.WeakReference;

public class Register1Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Hold the trimmed inputs from the latest register tap; each tap overwrites all six before
     * they are checked.
     */
    String mobile, mobileCode, password, password1, inviteCode, transPassword;

    @BindView(R.id.register_mobile)
    EditText register_mobile;//手机号
    @BindView(R.id.register_mobileCode)
    EditText register_mobileCode;//验证码
    @BindView(R.id.register_password)
    EditText register_password;//密码
    @BindView(R.id.register_password1)
    EditText register_password1;//确定密码
    @BindView(R.id.register_transPassword)
    EditText register_transPassword;//交易密码
    @BindView(R.id.register_inviteCode)
    EditText register_inviteCode;//推荐码
    @BindView(R.id.register_isValid)
    TextView register_isValid;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register);
        // Must follow setContentView, since binding looks the annotated views up in the layout set
        // just above.
        ButterKnife.bind(this);
    }


    @OnClick({R.id.register_back, R.id.register_bt, R.id.register_isValid})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.register_back:
                finish();
                break;
            case R.id.register_bt:
                // Trimming means input made only of spaces reads as empty and is rejected by
                // verifyInfo.
                mobile = register_mobile.getText().toString().trim();
                mobileCode = register_mobileCode.getText().toString().trim();
                password = register_password.getText().toString().trim();
                password1 = register_password1.getText().toString().trim();
                inviteCode = register_inviteCode.getText().toString().trim();
                transPassword = register_transPassword.getText().toString().trim();
                boolean isVerify = verifyInfo(mobile, mobileCode, password, password1, inviteCode, transPassword);
                if (isVerify) {
                    // password1 is only compared during verification; the server gets a single
                    // password.
                    register(mobile, mobileCode, password, inviteCode, transPassword);
                }
                break;

            case R.id.register_isValid:
                final String phone = register_mobile.getText().toString().trim();
                if (!ManageUtil.isCellphone(phone)) {
                    showToast("请输入正确的手机号");
                } else {
                    //开始计时
                    final CountDownTimer timer = TimeUtil.startTimer(new WeakReference<>(register_isValid), "获取验证码", 60, 1);
                    if (!TextUtils.isEmpty(phone) && TextUtils.isDigitsOnly(phone)) {
                        new ApiHelper().sendLoginRegSms(new BusinessHandler() {
                            @Override
                            public void onSuccess(Object object) {
                                CodeMessageModel model = (CodeMessageModel) object;
                                // The server signals success with code "1"; any other code is
                                // reported by showing the server's own message.
                                if (!"1".equals(model.code)) {
                                    Register1Activity.this.showToast(model.message);
                                }
                            }

                            // A request failure ends the countdown, so the user can ask again.
                            @Override
                            public void onFail(SenderStatus error) {
                                timer.cancel();
                                // CountDownTimer.cancel does not call onFinish, so it is called
                                // here by hand to put register_isValid back into its finished
                                // state straight away.
                                timer.onFinish();
                                Register1Activity.this.showToast("验证码发送失败，请重试");
                            }
                        }, phone);
                    }
                }
                break;
        }

    }

    private void register(final String mobile, String mobileCode, String password, final String inviteCode, String transPassword) {
        // The request is built with a LoadingProgress carrying 请稍等..., tying a progress indicator
        // to this call.
        new ApiHelper(
                new BaseApiHelper
                        .Builder()
                        ._withLoadingProgress(new LoadingProgress(this, "请稍等..."))
                        ._build()).register(new BusinessHandler(this) {
            @Override
            public void onSuccess(Object object) {
                if (object instanceof CodeMessageModel) {
                    CodeMessageModel model = (CodeMessageModel) object;
                    // On code "1" the phone number is saved as the stored user name, this screen
                    // closes and Login1Activity opens; the toast below runs for success and
                    // failure alike, showing the server's message.
                    if ("1".equals(model.getCode())) {
                        SpUtil.putString(SpUtil.uname, mobile);
                        Register1Activity.this.finishActivity();
                        Register1Activity.this.jumpActivity(Login1Activity.class);
                    }
                    Register1Activity.this.showToast(model.getMessage());
                }
            }

            @Override
            public void onFail(SenderStatus error) {
                Register1Activity.this.showToast("注册失败，请重试");
            }
        }, mobile, mobileCode, password, inviteCode, transPassword);
    }

    /**
     * Checks run top to bottom and the first failure shows its toast and returns false, so the
     * user sees one problem at a time. For example password "abc123" with confirmation "abc124":
     * nothing is empty, length 6 is not below 6, the strings differ, so 密码不一致 is shown. inviteCode
     * is passed in but never checked, so it may be empty.
     */
    private boolean verifyInfo(String mobile, String mobileCode, String password, String password1, String inviteCode, String transPassword) {
        if (TextUtils.isEmpty(mobile)) {
            showToast("请输入正确的手机号");
            return false;
        } else if (TextUtils.isEmpty(mobileCode)) {
            showToast("请输入验证码");
            return false;
        } else if (TextUtils.isEmpty(password)) {
            showToast("请输入密码");
            return false;
        } else if (TextUtils.isEmpty(password1)) {
            showToast("请确定密码");
            return false;
        } else if (TextUtils.isEmpty(transPassword)) {
            showToast("请输入交易密码");
            return false;
        } else if (password.length() < 6) {
            showToast("密码长度不能低于6位");
            return false;
        } else if (!TextUtils.equals(password, password1)) {
            showToast("密码不一致");
            return false;
        } else if (!ManageUtil.isValidPassword(password)) {
            showToast("请输入字母或数字的密码");
            return false;
        } else if (!ManageUtil.isValidPassword(password1)) {
            showToast("请输入字母或数字的密码");
            return false;
        } else if (!ManageUtil.isValidPassword(transPassword)) {
            showToast("请输入字母或数字的交易密码");
            return false;
        } else {
            return true;
        }
    }

    private boolean shouldJumpHomeAfterLoginSuccess = true;
}
