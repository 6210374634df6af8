/*
 * Shows a static usage screen. initView sets a fixed title, gives the action bar a solid colour
 * and removes its shadow, then loads the layout.
 */
package com.torsazo.zhu;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;

import com.torsazo.BaseActivity;
import com.torsazo.R;

public class huoquactivity extends BaseActivity {

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitle("使用方法");
        int colorId = Color.parseColor("#FF0DC99F");
        ColorDrawable colorDrawable = new ColorDrawable(colorId);
        getSupportActionBar().setBackgroundDrawable(colorDrawable);
        // Android 5.0以上才支持阴影，去阴影
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSupportActionBar().setElevation(0);
        }
        // Nothing is bound here, so the layout's views are not wired to any code in this class.
        setContentView(R.layout.layout_huoqu);
    }
}
