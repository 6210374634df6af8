package com.torsazo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.library.controller.BusinessHandler;
import com.android.library.enumclass.SenderStatus;
import com.android.library.http.BaseApiHelper;
import com.android.library.model.CodeMessageModel;
import com.torsazo.ApiHelper;
import com.torsazo.BaseFragment;
import com.torsazo.R;
import com.torsazo.util.ManageUtil;
import com.torsazo.widget.LoadingProgress;
import com.torsazo.zhu.huoquactivity;
import com.torsazo.zhu.jiaocheng;

import java.util.ArrayList;
import java.util.List;

/**
 * 网址查询：输入手机号，列出服务器为该号码记录的定位。
 */
public class AuthLocationFragment extends BaseFragment {
    TextView tvHowToUse;
    EditText etMobile;
    ListView listView;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_auth_location, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    void OnHowToUse() {
        jumpActivity(huoquactivity.class);
    }

    void help(View view) {
        jumpActivity(jiaocheng.class);
    }

    void queryLocation() {
        String mobile = etMobile.getText().toString().trim();
        // 号码不合法时不发请求
        if (!ManageUtil.isCellphone(mobile)) {
            showToast("请输入正确的手机号");
            return;
        }
        new ApiHelper(new BaseApiHelper.Builder()
                ._withLoadingProgress(new LoadingProgress(mParentActivity, "查询中..."))
                ._build()).queryLocation(new BusinessHandler(this) {
            @Override
            public void onSuccess(Object data) {
                if (data instanceof CodeMessageModel) {
                    showToast(((CodeMessageModel) data).getMessage());
                    return;
                }
                JSONArray array = JSON.parseArray((String) data);
                List<String> rows = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    JSONObject location = array.getJSONObject(i);
                    rows.add(location.getString("address") + " (" + location.getString("lat") + ", "
                            + location.getString("lng") + ")\n" + location.getString("time"));
                }
                listView.setAdapter(new ArrayAdapter<>(mParentActivity, android.R.layout.simple_list_item_1, rows));
                if (rows.isEmpty()) {
                    showToast("暂无定位记录");
                }
            }

            @Override
            public void onFail(SenderStatus status) {
                showToast("查询失败，请重试");
            }
        }, mobile);
    }
}
