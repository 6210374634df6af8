/*
 * Loads the exchange records with a single request when the screen opens and lists them as plain
 * text rows. The reply string is parsed as a JSON array and handed straight to RecordAdapter,
 * which reads each row from that array by position.
 */
package com.torsazo.zhu;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.library.controller.BusinessHandler;
import com.android.library.enumclass.SenderStatus;
import com.torsazo.ApiHelper;
import com.torsazo.BaseActivity;
import com.torsazo.R;

/**
 * 兑换记录：列出当前用户在商城的兑换。
 */
public class RecordActivity extends BaseActivity implements View.OnClickListener {
    RecyclerView record_mRecyclerList;

    @Override
    public void initView(Bundle savedInstanceState) {
        setTitle("兑换记录");
        setContentView(R.layout.activity_record);
        ButterKnife.bind(this);
        // Without a layout manager the RecyclerView lays out no rows, so it is set before the
        // adapter arrives.
        record_mRecyclerList.setLayoutManager(new LinearLayoutManager(this));
        new ApiHelper().records(new BusinessHandler(this) {
            @Override
            public void onSuccess(Object data) {
                record_mRecyclerList.setAdapter(new RecordAdapter(JSON.parseArray((String) data)));
            }

            @Override
            public void onFail(SenderStatus status) {
                showToast("加载失败，请重试");
            }
        });
    }

    /**
     * Only record_back finishes the screen; clicks from any other view do nothing.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.record_back) {
            finish();
        }
    }

    private static class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final JSONArray records;

        RecordAdapter(JSONArray records) {
            this.records = records;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            textView.setPadding(24, 16, 24, 16);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
            // TextView that is built in code.
            return new RecyclerView.ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Builds two lines per row. With name A, price 10, remark r and time t, the text is "A
            // 消耗10金蛋" followed by "备注：r  t". A missing key comes back null and prints as "null".
            JSONObject record = records.getJSONObject(position);
            ((TextView) holder.itemView).setText(record.getString("name") + "  消耗" + record.getString("price")
                    + "金蛋\n备注：" + record.getString("remark") + "  " + record.getString("createTime"));
        }

        @Override
        public int getItemCount() {
            return records.size();
        }
    }
}
