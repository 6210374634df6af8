/*
 * Sets the title and puts one AuthLocationFragment into fragment_container; the screen has no
 * logic of its own.
 */
package com.torsazo.zhu;

import android.os.Bundle;

import com.torsazo.BaseActivity;
import com.torsazo.R;
import com.torsazo.fragment.AuthLocationFragment;

/**
 * 网址查询：承载 AuthLocationFragment。
 */
public class UrlLbsHistoryActivity extends BaseActivity {

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitle("网址查询");
        setContentView(R.layout.activity_fragment_host);
        // After recreation the fragment manager restores the fragment, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new AuthLocationFragment())
                    .commit();
        }
    }
}
