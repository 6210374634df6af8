/*
 * Screen form of the red packet list: it sets up the list view and lets the static helpers of
 * RedpackFragment load entries into it and create new ones.
 */
package com.torsazo.zhu;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.torsazo.BaseActivity;
import com.torsazo.R;
import com.torsazo.fragment.RedpackFragment;

/**
 * 红包定位页，逻辑与 RedpackFragment 相同。
 */
public class RedpackActivity extends BaseActivity {
    FloatingActionButton fabButton;
    private ListView listView;

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitle("红包定位");
        setContentView(R.layout.redpack_content);
        ButterKnife.bind(this);
        listView = find(R.id.list);
        RedpackFragment.loadRedpacks(this, listView);
    }

    /**
     * Uses the listView set in initView, so it must not run before initView.
     */
    void createRedpack() {
        RedpackFragment.createRedpack(this, listView);
    }
}
