/*
 * Drives the home tab: it binds views, refreshes the profile when a user name exists, and requests
 * banner data whose reply feeds the VIP badge, the scrolling notice list and the image banner.
 * setVipValue turns a level from 0 to 4 into colours, an icon and a label, but falls back to the
 * non-member look when the cached expiry has passed. Clicks bound by Homefragment_ViewBinding are
 * dispatched in onClick to other screens, a price dialog or a share dialog. Click listeners read
 * the list fields when tapped, so they use the data from the latest reply.
 */
package com.torsazo.zhu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.library.controller.BusinessHandler;
import com.android.library.enumclass.SenderStatus;
import com.android.library.http.BaseApiHelper;
import com.android.library.parsers.BaseParser;
import com.torsazo.ApiHelper;
import com.torsazo.BaseFragment;
import com.torsazo.R;
import com.torsazo.model.ProductModel;
import com.torsazo.model.UserInfoCacheBean;
import com.torsazo.model.ViewCacheManager;
import com.torsazo.util.AppController;
import com.torsazo.util.ShareUtil;
import com.torsazo.util.SpUtil;
import com.torsazo.view.BaseWebViewActivity;
import com.torsazo.widget.GradientColorTextView;
import com.torsazo.widget.LoadingProgress;
import com.torsazo.widget.NoticeView;
import com.torsazo.widget.PayDialog;
import com.torsazo.zhu.RedpackActivity;
import com.torsazo.zhu.SuperstrongActivity;
import com.torsazo.zhu.UrlLbsHistoryActivity;
import com.torsazo.zhu.bean.homebean.Data;
import com.torsazo.zhu.bean.homebean.Notice;
import com.torsazo.zhu.dialog.fendialog;
import com.torsazo.zhu.dialog.notivedialog;
import com.torsazo.zhu.jiaocheng;
import com.torsazo.zhu.util.GlideImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class Homefragment extends BaseFragment implements View.OnClickListener {
    private Banner banner;      //声明轮播图控件
    private NoticeView notice_view;
    GradientColorTextView vipLevel;
    ImageView vipIcon;
    private List<String> titles = new ArrayList<>();    //标题集合
    /**
     * Replaced by each banner reply; banner clicks index it by position, so it must stay in step
     * with the images handed to the banner.
     */
    private List<com.torsazo.zhu.bean.homebean.Banner> bannerModellList = new ArrayList<>();      //图片资源集合
    /**
     * Replaced by each banner reply, even with null or an empty list; notice item clicks read the
     * title and content from it by position.
     */
    private List<Notice> list=new ArrayList<>();      //公告集合
    /**
     * Filled by the loadPriceList parser and read by its onSuccess; it starts empty and keeps the
     * last parsed list between loads.
     */
    List<ProductModel> productModelList = new ArrayList<>();

    public static Homefragment newInstance(String from) {
        Homefragment fragment = new Homefragment();
        Bundle bundle = new Bundle();
        bundle.putString("from", from);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, view);
        banner = (Banner) view.findViewById(R.id.banner);
        notice_view= (NoticeView) view.findViewById(R.id.notice_view);
        String user_id= SpUtil.getString(SpUtil.user_id,"");
        banner.setBannerStyle(1);         //设置banner样式
        banner.setImageLoader(new GlideImageLoader());

        profile();
         // A loading indicator shows while the request runs; a failure is ignored, which leaves
         // the banner, notices and badge as they were.
         new ApiHelper(new BaseApiHelper.Builder()
                ._withLoadingProgress(new LoadingProgress(mParentActivity, "加载中..."))._build()).getBanner(new BusinessHandler() {
                    @Override
                    public void onFail(SenderStatus senderStatus) {

                    }

                    @Override
                    public void onSuccess(Object responseObj) {
                        Data data = JSONObject.parseObject((String) responseObj, Data.class);
                        // A non-empty vip must be numeric: "2" shows the level-2 badge, while a
                        // value such as "2a" makes parseInt throw. A null or empty vip shows the
                        // non-member badge.
                        if(data.getVip()!=null &&  !"".equals(data.getVip())){
                            setVipValue(Integer.parseInt(data.getVip()));
                            // The saved level is rewritten only when it differs from the reply, so
                            // an unchanged reply causes no write.
                            if(!SpUtil.getString(SpUtil.vipLevelVlue,"").equals(data.getVip())){
                                SpUtil.putString(SpUtil.vipLevelVlue,data.getVip());
                            }
                        }else{
                            setVipValue(0);
                        }
                        list =data.getNotice();
                        // Notices are handed over only when there is at least one; with null or an
                        // empty list, the notice view keeps whatever it showed before.
                        if(list!=null && list.size()>0){
                            notice_view.setNoticeList(list);
                            notice_view.setOnItemClickListener(new NoticeView.OnItemClickListener() {
                                @Override
                                public void onItemClick(TextView textView, int position) {
                                    showDialog(list.get(position).getTitle(),list.get(position).getContent());
                                }
                            });
                        }
                         List<String>  images = new ArrayList<>();
                         bannerModellList = data.getBanner();
                        // images keeps the order of bannerModellList, so a click position indexes
                        // both: tapping image 2 opens the URL of banner 2.
                        for(int i=0;i<bannerModellList.size();i++){
                            images.add(bannerModellList.get(i).getPic());
                        }
                        banner.setImages(images);        //设置图片资源
                        banner.setBannerAnimation(Transformer.DepthPage);       //设置banner动画效果
                        banner.setBannerTitles(titles);     //设置banner标题集合
                        banner.isAutoPlay(true);        //设置自动轮播
                        banner.setDelayTime(1500);      //设置轮播时间
                        banner.setIndicatorGravity(6);     //设置指示器位置
                        banner.start();     //Banner 设置方法全部调用完毕时最后调用
                        banner.setOnBannerListener(new OnBannerListener() {
                            @Override
                            public void OnBannerClick(int position) {
                                Intent intent = new Intent(mParentActivity, BaseWebViewActivity.class);
                                // Appending "" turns a null URL into the text "null" rather than
                                // passing null.
                                intent.putExtra("url", bannerModellList.get(position)
                                        .getUrl() + "");
                                intent.putExtra("title", "活动");
                                jumpActivity(intent);
                            }
                        });

                    }

                });
        return view;                              //  返回视图View
    }

    public void  showDialog(String title,String content){
        final notivedialog dialog=new notivedialog(getActivity());
        // show() comes first because a Dialog runs its onCreate on the first show, and
        // findViewById finds views only once the content view exists.
        dialog.show();
        TextView dialog_name=(TextView)dialog.findViewById(R.id.dialog_name);
        TextView dialog_content=(TextView)dialog.findViewById(R.id.dialog_content);
        ImageView img_close=(ImageView)dialog.findViewById(R.id.img_close);
        dialog_name.setText(title);
        dialog_content.setText(content);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    /**
     * Maps a level to badge colours, icon and label: 0 is non-member, 1 to 4 pick the four member
     * tiers, and any other value keeps the non-member defaults set above. For example, 3 gives the
     * dark grey gradient, icon_vip4 and 钻石会员, unless the expiry check below overrides it.
     */
    public void setVipValue(int value) {
        int[] colors = new int[]{0xff969696,0xff969696};
        int res = R.mipmap.icon_vip1;
        String vip = "非会员";
        if (value == 0) {
            colors = new int[]{0xff969696,0xff969696};
            res = R.mipmap.icon_vip1;
            vip = "非会员";
        } else if (value == 1) {
            colors = new int[]{0xffe5be68,0xffffd880};
            res = R.mipmap.icon_vip2;
            vip = "黄金会员";
        } else if (value == 2) {
            colors = new int[]{0xffcfc5ff,0xfff1eeff};
            res = R.mipmap.icon_vip3;
            vip = "铂金会员";
        } else if (value == 3) {
            colors = new int[]{0xff343434,0xff9b9b9b};
            res = R.mipmap.icon_vip4;
            vip = "钻石会员";
        } else if (value == 4) {
            colors = new int[]{0xfffdb647,0xfffde447};
            res = R.mipmap.icon_vip5;
            vip = "王者会员";
        }
        // Requires a UserInfoCacheBean cached under tag "11" with a user set; otherwise the cast
        // or the getUser() chain fails.
        String expireTime=((UserInfoCacheBean)ViewCacheManager.getCacheFromTag("11")).getUser().expireTime;
        // 会员已过期时按非会员显示
        if(TextUtils.isEmpty(expireTime)||expireTime.compareTo(String.valueOf(AppController.nCurrentServerTime))<0){
            colors = new int[]{0xff969696,0xff969696};
            res = R.mipmap.icon_vip1;
            vip = "非会员";
        }
        vipIcon.setBackgroundResource(res);
        vipLevel.setText(vip);
        vipLevel.setColor(colors);
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, the badge is reapplied from the stored VIP_VALUE
        // rather than from the network; until a reply has stored it, as a non-member.
        if (!hidden) {
            setVipValue(Integer.parseInt(SpUtil.getString(SpUtil.VIP_VALUE,"0")));
        }
    }
    @Override
    public void onResume() {
        // Notice scrolling runs only while the fragment is resumed, and onPause stops it; banner
        // autoplay is paired the same way with onStart and onStop.
        super.onResume();
        notice_view.start();          //开始轮播
    }

    @Override
    public void onPause() {
        super.onPause();
        notice_view.pause();          //暂停轮播
    }


    //开始自动翻页
    @Override
    public void onStart() {
        super.onStart();
        //开始轮播
        banner.startAutoPlay();
    }

    //结束翻页
    @Override
    public void onStop() {
        super.onStop();
        //结束轮播
        banner.stopAutoPlay();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location1://网址查询
                jumpActivity(UrlLbsHistoryActivity.class);
                break;
            case R.id.location2://红包定位
                jumpActivity(RedpackActivity.class);
                break;
            case R.id.location3://定位教程
                jumpActivity(jiaocheng.class);
                break;
            case R.id.location4://超级网址
                jumpActivity(SuperstrongActivity.class);
                break;
            case R.id.location5://购买次数
                loadPriceList();
                break;
            case R.id.btn_share:
                getshareApp_link();
                break;
        }
    }
    /**
     * 获取分享链接
     */
    private void getshareApp_link(){
        // Requests the online parameter named by SpUtil.shareApp_link. The parser returns the
        // reply's "value" field, which is itself JSON text, e.g.
        // {"value":"{\"title\":\"T\",...}"}; onSuccess parses that inner text for img, title,
        // content and targeturl. A missing key becomes null, and failures are ignored.
        new ApiHelper().onlineParamters(new BusinessHandler() {
            @Override
            public void onSuccess(Object responseObj) {
                if (responseObj instanceof String){
                    JSONObject jsonObject = JSON.parseObject((String)responseObj);
                    String img=jsonObject.getString("img");
                    String title=jsonObject.getString("title");
                    String content=jsonObject.getString("content");
                    String targeturl=jsonObject.getString("targeturl");
                    final fendialog dialog=new fendialog(mParentActivity);
                    dialog.show();
                    LinearLayout fen_wei=(LinearLayout)dialog.findViewById(R.id.fen_wei);
                    LinearLayout fen_qq=(LinearLayout)dialog.findViewById(R.id.fen_qq);
                    ImageView img_close=(ImageView)dialog.findViewById(R.id.img_close);
                    // Neither share button dismisses the dialog; here only img_close does.
                    fen_wei.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShareUtil.shareToWeixin(img,content,title,targeturl);
                        }
                    });
                    fen_qq.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShareUtil.shareToQQ(img,content,title,targeturl);
                        }
                    });
                    img_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onFail(SenderStatus senderStatus) {

            }
        }, new BaseParser() {
            @Override
            public Object parse(String s) throws Exception {
                JSONObject jsonObject = JSONObject.parseObject(s);
                return jsonObject.getString("value");
            }
        },SpUtil.shareApp_link);
    }
    /**
     * Calls loadScores with "1" behind a loading indicator. The parser stores the parsed array in
     * productModelList, and onSuccess then reads that field, so a PayDialog opens only when the
     * reply held at least one product; failures are ignored.
     */
    private void loadPriceList() {
        new ApiHelper(new BaseApiHelper.Builder()
                ._withLoadingProgress(new LoadingProgress(mParentActivity, "正在加载..."))._build())
                .loadScores("1", new BusinessHandler(mParentActivity) {
                    @Override
                    public void onSuccess(Object responseObj) {
                        if (productModelList != null && !productModelList.isEmpty())
                            new PayDialog(mParentActivity, productModelList, handler).show();
                    }

                    @Override
                    public void onFail(SenderStatus senderStatus) {

                    }
                }, new BaseParser() {
                    @Override
                    public Object parse(String s) throws Exception {
                        productModelList = JSONArray.parseArray(s, ProductModel.class);
                        return productModelList;
                    }
                });
    }
    /**
     * 刷新用户信息
     */
    private void profile() {//刷新用户信息
        // Runs only when a user name is known; both callbacks are empty, so this fragment uses
        // nothing from the reply.
        if (!TextUtils.isEmpty(AppController.getUname())) {
            new ApiHelper().profile(new BusinessHandler() {
                @Override
                public void onSuccess(Object responseObj) {

                }

                @Override
                public void onFail(SenderStatus senderStatus) {

                }
            });
        }
    }
    /**
     * Passed to PayDialog; handleMessage takes no action for what 1 or any other value, so
     * messages sent to it have no effect here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    break;
            }
        }
    };

}
