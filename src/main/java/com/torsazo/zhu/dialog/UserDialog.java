/*
 * Shows a full-screen, untitled consent dialog whose text holds two tappable ranges that open the
 * user agreement or privacy policy screen through the owning BaseActivity. The close button calls
 * the activity's finishAllActivity, while the commit button only dismisses the dialog, and
 * touching outside does not dismiss it. Views are looked up in onCreate, after the window feature
 * and content view are set.
 */
package com.torsazo.zhu.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsazo.BaseActivity;
import com.torsazo.R;
import com.torsazo.zhu.PrivacyPolicyActivity;
import com.torsazo.zhu.UserAgreementActivity;

public class UserDialog extends Dialog {
    Button close,commit;
    TextView name;
    BaseActivity contextc;
    /**
     * Keeps the BaseActivity so the link spans and the close button can call its jumpActivity and
     * finishAllActivity.
     */
    public UserDialog( BaseActivity context) {
        super(context, R.style.keyboard_dialog);
        this.contextc=context;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        // requestFeature has to run before setContentView, because Android rejects window features
        // once content has been added.
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);// 无标题
        setContentView(R.layout.user_agreement_dialog);
        // 设置弹出窗口位置
        ButterKnife.bind(this);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.gravity = Gravity.CENTER;
        // 设置大小
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(params);
        close=(Button)findViewById(R.id.close);
        commit=(Button)findViewById(R.id.commit);
        name=(TextView)findViewById(R.id.name);
        SpannableString ss = new SpannableString("请你务必审慎阅读、充分理解“服务协议\"和“隐私政策”各条款，包括但不限于;为了向你提供即时通讯、内容分享等服务，我们需要收集你的设备信息，操作日志等个人信息。你可以在“设置\"中查看、变更、删除个人信息并管理你的权限。你可以阅读《服务协议》和《隐私政策》了解详细信息，如果你同意，请点击“同意”开始接受我们的服务。");
        // The span offsets are character indices into the fixed text above: 114–118 gets type 0
        // (user agreement) and 121–125 gets type 1 (privacy policy). Editing the text moves the
        // links unless these ranges change with it.
        ss.setSpan(new MlyCickText(contextc,0),114,118,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new MlyCickText(contextc,1),121,125,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        name.setText(ss);
        // LinkMovementMethod routes taps to the ClickableSpans; without it the links are drawn but
        // do not respond. The transparent highlight hides the pressed-state background.
        name.setMovementMethod(LinkMovementMethod.getInstance());
        name.setHighlightColor(Color.TRANSPARENT);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contextc.finishAllActivity();
            }
        });
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    /**
     * Link span: type 1 opens PrivacyPolicyActivity, and any other value opens
     * UserAgreementActivity, each with url and title extras.
     */
    class MlyCickText extends ClickableSpan {
        private BaseActivity context;
        int type;
        public MlyCickText(BaseActivity context,int type){
            this.context=context;
            this.type=type;
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Calling super keeps the default link drawing, such as the underline, so only the
            // colour is replaced.
            ds.setColor(context.getResources().getColor(R.color.color_scheme_2_1));
        }
        @Override
        public void onClick(View widget) {
            if(type==1){
                Intent intent = new Intent(context,
                        PrivacyPolicyActivity.class);
                intent.putExtra("url", "此处替换为隐私政策网页");
                intent.putExtra("title", "隐私政策");
                context.jumpActivity(intent);
            }else{
                Intent intent = new Intent(context,
                        UserAgreementActivity.class);
                intent.putExtra("url", "此处替换为用户协议网页");
                intent.putExtra("title", "用户协议");
                context.jumpActivity(intent);
            }
        }
    }
}
