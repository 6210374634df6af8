/*
 * Static screen: it sets the title, styles the action bar and inflates the policy layout, with
 * nothing loaded.
 */
package com.torsazo.zhu;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;

import com.torsazo.BaseActivity;
import com.torsazo.R;

/**
 * 隐私政策，与 UserAgreementActivity 同样的页面。
 */
public class PrivacyPolicyActivity extends BaseActivity {

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitle("隐私政策");
        // parseColor reads the eight hex digits as alpha, red, green and blue, so this colour is
        // fully opaque.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF0DC99F")));
        // Android 5.0以上才支持阴影，去阴影
        if (Build.VERSION.SDK_INT >= 21) {
            getSupportActionBar().setElevation(0);
        }
        setContentView(R.layout.activity_privacy_policy);
    }
}
