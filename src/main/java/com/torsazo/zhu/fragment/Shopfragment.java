/*
 * Shows a shop screen with a horizontal banner row, a three-column product grid and the user's egg
 * balance. initView binds the views and reads the stored user id; when the id is non-empty it
 * calls lbchanpin, whose String reply sets the balance label, writes it to SpUtil and rebuilds
 * both lists. Tapping a banner opens a web page, and tapping a product opens a dialog that
 * collects a transaction password and a remark before lbbuy sends the purchase. The view fields
 * are null until initView has run ButterKnife.bind, so every method that uses them depends on
 * initView running first.
 */
package com.torsazo.zhu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.android.library.controller.BusinessHandler;
import com.android.library.enumclass.SenderStatus;
import com.android.library.http.BaseApiHelper;
import com.android.library.model.CodeMessageModel;
import com.torsazo.ApiHelper;
import com.torsazo.BaseFragment;
import com.torsazo.R;
import com.torsazo.util.SpUtil;
import com.torsazo.view.BaseWebViewActivity;
import com.torsazo.widget.LoadingProgress;
import com.torsazo.zhu.RecordActivity;
import com.torsazo.zhu.adapter.Shop1Adapter;
import com.torsazo.zhu.adapter.ShopAdapter;
import com.torsazo.zhu.bean.ShopBean.Banner;
import com.torsazo.zhu.bean.ShopBean.Products;
import com.torsazo.zhu.bean.ShopBean.shop;
import com.torsazo.zhu.dialog.shopdialog;

import java.util.List;

/**
 * The four view fields are assigned by Shopfragment_ViewBinding when ButterKnife.bind runs, and
 * its unbind sets them back to null.
 */
public class Shopfragment extends BaseFragment {
    RecyclerView shop_banner;
    RecyclerView shop_products;
    TextView shopegg;
    ImageView shop_record;
    /**
     * Holds the stored user id, or the empty string when SpUtil has none. It is set in initView
     * and sent with every lbbuy request.
     */
    private String uid;
    Shop1Adapter shop1Adapter;
    String value =null;
    /**
     * Puts the given string in the argument Bundle under the key "from" and prints a fixed marker
     * to standard output.
     */
    public static Shopfragment newInstance(String from) {
        Shopfragment fragment = new Shopfragment();
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        System.out.println("ffffffff");
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * The steps run in order: inflate, bind, then use the views. The label first shows the cached
     * balance, which is empty text when nothing is stored, and the lbchanpin reply overwrites it.
     * With an empty user id no request is made, so both lists stay without adapters.
     */
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop, container, false);
        // Must run before any use of shopegg, shop_record, shop_banner or shop_products.
        ButterKnife.bind(this, view);
        uid = SpUtil.getString(SpUtil.user_id,"");
        shopegg.setText(""+SpUtil.getString(SpUtil.EGG_VALUE,""));
        shop_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpActivity(RecordActivity.class);
            }
        });
        // TextUtils.isEmpty treats both null and "" as empty, so a missing id skips the request.
        if(!TextUtils.isEmpty(uid)){
            lbchanpin(uid);
        }
        return view;
    }
    /**
     * Only prints a marker when the fragment becomes visible. No data is reloaded here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            System.out.println("lllllllllll");
        }
    }

            /**
             * On showing, this reads SpUtil rather than the server, so the label shows the last
             * balance stored by a lbchanpin or lbbuy reply.
             */
            @Override
            public void onHiddenChanged(boolean hidden) {
                super.onHiddenChanged(hidden);
                if (!hidden) {
                    // refresh the cached egg balance when shown again
                    shopegg.setText(""+SpUtil.getString(SpUtil.EGG_VALUE,""));
                }
            }
    public void setEggValue(String value){
        this.value=value;
    }
    /**
     * Uses a new ApiHelper with its own loading progress. A CodeMessageModel reply only shows a
     * toast and leaves the lists as they are. A failure does nothing, so the label keeps its
     * cached value.
     */
    public void lbchanpin(String uid){
        ApiHelper lbapi=new ApiHelper(
                new BaseApiHelper.Builder()
                        ._withLoadingProgress(new LoadingProgress(mParentActivity, "加载中..."))
                        ._build()
        );
        lbapi.chanpin(new BusinessHandler(this){

            @Override
            public void onSuccess(Object data) {
                if(data instanceof CodeMessageModel){
                    CodeMessageModel model=(CodeMessageModel)data;
                    showToast(model.getMessage());
                }else if (data instanceof  String){
                    // The balance goes to the label and to SpUtil before the lists are rebuilt. A
                    // gold egg value of 120 becomes the string "120" in both places.
                    shop result= JSONObject.parseObject((String) data,shop.class);
                    shopegg.setText(""+result.getGoldEgg());
                    SpUtil.putString(SpUtil.EGG_VALUE,""+result.getGoldEgg());
                    initBanners(result.getBanner());
                    initProducts(result.getProducts());
                }
            }

            @Override
            public void onFail(SenderStatus status) {

            }
        },uid);
    }
    /**
     * Uses three vertical columns, so seven products fill rows of three, three and one. Each call
     * sets a new layout manager and adapter, which replaces the previous list.
     */
    private void initProducts(final List<Products> products) {
        shop_products.setFocusable(false);
        final GridLayoutManager manager =new GridLayoutManager(getActivity(),3,GridLayoutManager.VERTICAL,false);
        shop_products.setLayoutManager(manager);

        shop1Adapter = new Shop1Adapter(getActivity(),products);
        shop_products.setAdapter(shop1Adapter);
        // Must follow the assignment of shop1Adapter, because initListener registers on that
        // field.
        initListener(products);
    }

    /**
     * Positions index the same list the adapter was built from, so a tap at position 2 opens the
     * dialog for the third product.
     */
    private void initListener(final List<Products> products) {
        shop1Adapter.setOnRecyclerViewItemClickListener(new Shop1Adapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                showDialog(products.get(position).getName(),products.get(position).getPrice(),products.get(position).getId());
            }

            @Override
            public void onLongClick(int position) {

            }
        });
        shop1Adapter.setOnRecyclerViewItemClickListener(new Shop1Adapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                showDialog(products.get(position).getName(),products.get(position).getPrice(),products.get(position).getId());
            }

            @Override
            public void onLongClick(int position) {

            }
        });
    }
    /**
     * The price is a double, so a price of 50 reads as 50.0 in the price text.
     */
    public void showDialog(final String product_name,final double price, final int id){
        final shopdialog buyDialog =new shopdialog(getActivity(),"","","","");
        buyDialog.show();
        TextView dialog_name =(TextView)buyDialog.findViewById(R.id.dialog_name);
        TextView dialog_price =(TextView)buyDialog.findViewById(R.id.dialog_price);
        dialog_name.setText("恭喜您中奖啦");
        dialog_price.setText("消耗"+price+"金蛋");
        final EditText register_transPassword = (EditText)buyDialog.findViewById(R.id.register_transPassword);
        final EditText remark = (EditText)buyDialog.findViewById(R.id.remark);
        Button dialog_bt = (Button)buyDialog.findViewById(R.id.dialog_bt);
        // Both inputs are trimmed first, so a remark of only spaces counts as empty. The password
        // is checked before the remark, and on either failure a toast appears and the dialog stays
        // open.
        dialog_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String transPassword =register_transPassword.getText().toString().trim();
                String remarkText =remark.getText().toString().trim();
                if(TextUtils.isEmpty(transPassword)){
                    showToast("请输入交易密码");
                }else if(TextUtils.isEmpty(remarkText)){
                    showToast("请填写备注信息");
                }else {
                    lbbuy(id,transPassword,remarkText);
                    buyDialog.dismiss();
                }
            }
        });
        ImageView img_close =(ImageView)buyDialog.findViewById(R.id.img_close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyDialog.dismiss();
            }
        });
    }
    /**
     * Sends the purchase. A CodeMessageModel reply triggers lbchanpin, which reloads the lists and
     * caches the new balance. A String reply updates the label, EGG_VALUE and the lists. A failed
     * request shows its status.
     */
    private void lbbuy(int id, String register_transPassword, final String remark) {
        ApiHelper lbapi=new ApiHelper(
                new BaseApiHelper.Builder()
                        ._withLoadingProgress(new LoadingProgress(mParentActivity, "加载中..."))
                        ._build()
        );
        // Sends the uid field, the product id, the trimmed password and the remark, in that order.
        lbapi.lbbuy(new BusinessHandler(this){

            @Override
            public void onSuccess(Object data) {
                if(data instanceof CodeMessageModel){
                    CodeMessageModel model=(CodeMessageModel)data;
                    lbchanpin(uid);
                    showToast(model.getMessage());
                }else if (data instanceof  String){
                    // Handles a String reply the same way lbchanpin does, without a second
                    // request.
                    shop result= JSONObject.parseObject((String) data,shop.class);
                    shopegg.setText(""+result.getGoldEgg());
                    SpUtil.putString(SpUtil.EGG_VALUE,""+result.getGoldEgg());
                    initBanners(result.getBanner());
                    initProducts(result.getProducts());
                }
            }

            @Override
            public void onFail(SenderStatus status) {
                showToast(status.getMessage());
            }
        },uid,id,register_transPassword,remark);
    }
    /**
     * onResume and onPause only print a marker. Resuming does not reload the shop data.
     */
    @Override
    public void onResume() {
        super.onResume();
        System.out.println("fffffffffff");
    }

    @Override
    public void onPause() {
        super.onPause();
        System.out.println("fffffffffff");
    }

    /**
     * Each call sets a new horizontal layout manager and ShopAdapter. A tap opens
     * BaseWebViewActivity with the banner's url and a fixed title.
     */
    private void initBanners(final List<Banner> banner) {
        shop_banner.setFocusable(false);
        final LinearLayoutManager manager =new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        shop_banner.setLayoutManager(manager);
        ShopAdapter shopAdapter = new ShopAdapter(getActivity(),banner);
        shop_banner.setAdapter(shopAdapter);
        shopAdapter.setOnRecyclerViewItemClickListener(new ShopAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(mParentActivity, BaseWebViewActivity.class);
                // The "" + prefix turns a null url into the text "null".
                intent.putExtra("url",""+banner.get(position).getUrl());
                intent.putExtra("title","活动");
                jumpActivity(intent);
            }

            @Override
            public void onLongClick(int position) {

            }
        });
    }
}
