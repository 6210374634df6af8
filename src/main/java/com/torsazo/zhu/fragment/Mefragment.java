/*
 * Shows the user's details from meInfo as one multi-line text and opens the poster, integral rule
 * and share screens from three entries. loadMeInfo fetches the details when the view is built, and
 * again whenever the fragment is shown after being hidden.
 */
package com.torsazo.zhu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.library.controller.BusinessHandler;
import com.android.library.enumclass.SenderStatus;
import com.android.library.model.CodeMessageModel;
import com.torsazo.ApiHelper;
import com.torsazo.BaseFragment;
import com.torsazo.R;
import com.torsazo.zhu.FenxiangActivity;
import com.torsazo.zhu.IntegralRuleActivity;
import com.torsazo.zhu.PopularizesActivity;
import com.torsazo.zhu.bean.ShopBean.MeInfo;

/**
 * 我的：显示服务器上的个人信息，进入推广海报、积分规则和分享页面。
 */
public class Mefragment extends BaseFragment {
    private TextView meInfo;

    /**
     * Stores the caller's tag under the argument key "from"; nothing shown here reads it back.
     */
    public static Mefragment newInstance(String from) {
        Mefragment fragment = new Mefragment();
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        meInfo = find(view, R.id.me_info);
        // These three views are the ones whose ids onClick switches on.
        initListeners(find(view, R.id.me_popularize), find(view, R.id.me_integral_rule), find(view, R.id.me_fenxiang));
        loadMeInfo();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Every time the fragment is shown again it sends a new request, so returning to it
            // refreshes the text.
            loadMeInfo();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.me_popularize:
                jumpActivity(PopularizesActivity.class);
                break;
            case R.id.me_integral_rule:
                jumpActivity(IntegralRuleActivity.class);
                break;
            case R.id.me_fenxiang:
                jumpActivity(FenxiangActivity.class);
                break;
        }
    }

    private void loadMeInfo() {
        new ApiHelper().meInfo(new BusinessHandler(this) {
            @Override
            public void onSuccess(Object data) {
                // A CodeMessageModel reply is toasted, and the previous text stays.
                if (data instanceof CodeMessageModel) {
                    showToast(((CodeMessageModel) data).getMessage());
                    return;
                }
                MeInfo info = JSON.parseObject((String) data, MeInfo.class);
                // Seven labelled lines in a fixed order, each value taken as MeInfo returns it.
                meInfo.setText("会员：" + info.getVipType() + "\n金币：" + info.getCoin() + "\n金蛋：" + info.getGoldEgg()
                        + "\n今日收益：" + info.getTodayProfit() + "\n直推人数：" + info.getTeamDirect()
                        + "\n团队人数：" + info.getTeamSum() + "\n微信号：" + info.getWxNo());
            }

            // Failures are silent; the text keeps whatever it last showed.
            @Override
            public void onFail(SenderStatus status) {
            }
        });
    }
}
