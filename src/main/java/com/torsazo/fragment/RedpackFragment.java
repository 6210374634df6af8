package com.torsazo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.library.IBaseActivity;
import com.android.library.controller.BusinessHandler;
import com.android.library.enumclass.SenderStatus;
import com.android.library.model.CodeMessageModel;
import com.torsazo.ApiHelper;
import com.torsazo.BaseFragment;
import com.torsazo.R;
import com.torsazo.model.Redpack;
import com.torsazo.util.ShareUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包定位：生成红包、列出自己的红包并分享红包链接。RedpackActivity 用同一套逻辑。
 */
public class RedpackFragment extends BaseFragment {
    FloatingActionButton fabButton;
    private ListView listView;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.redpack_content, container, false);
        ButterKnife.bind(this, view);
        listView = (ListView) view.findViewById(R.id.list);
        loadRedpacks(this, listView);
        return view;
    }

    void createRedpack() {
        createRedpack(this, listView);
    }

    /**
     * 在服务器上生成红包，刷新列表，并把红包链接交给分享
     */
    public static void createRedpack(final IBaseActivity host, final ListView listView) {
        new ApiHelper().createRedpack(new BusinessHandler(host) {
            @Override
            public void onSuccess(Object data) {
                if (data instanceof CodeMessageModel) {
                    host.showToast(((CodeMessageModel) data).getMessage());
                    return;
                }
                JSONObject json = JSON.parseObject((String) data);
                Redpack redpack = json.toJavaObject(Redpack.class);
                loadRedpacks(host, listView);
                ShareUtil.share(null, redpack.name, redpack.wishing, json.getString("link"), "");
            }

            @Override
            public void onFail(SenderStatus status) {
                host.showToast("生成红包失败，请重试");
            }
        });
    }

    /**
     * 列出当前用户的红包
     */
    public static void loadRedpacks(IBaseActivity host, final ListView listView) {
        new ApiHelper().redpackList(new BusinessHandler(host) {
            @Override
            public void onSuccess(Object data) {
                JSONArray array = JSON.parseArray((String) data);
                List<String> rows = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    Redpack redpack = array.getJSONObject(i).toJavaObject(Redpack.class);
                    rows.add(redpack.name + "  " + redpack.money + "元  "
                            + (redpack.isLocationed ? "已定位" : "未定位") + "\n" + redpack.createTime);
                }
                Context context = listView.getContext();
                listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
            }

            @Override
            public void onFail(SenderStatus status) {
            }
        });
    }
}
