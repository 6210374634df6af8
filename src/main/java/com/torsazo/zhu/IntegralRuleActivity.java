/*
 * Shows the integral-rule screen: it sets the title, inflates the layout that holds the rule
 * image, and calls ButterKnife.bind after setContentView so the views exist when binding runs.
 */
package com.torsazo.zhu;

import android.os.Bundle;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.torsazo.BaseActivity;
import com.torsazo.R;

/**
 * 积分规则：显示规则图片。
 */
public class IntegralRuleActivity extends BaseActivity {
    ImageView view;

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitle("积分规则");
        setContentView(R.layout.activity_integral_rule);
        ButterKnife.bind(this);
    }
}
