/*
 * Wraps the ShareSDK OnekeyShare flow: share fills a request with title, text, link and image and
 * shows it, after installing a callback that adjusts parameters for the chosen platform. The
 * platform helpers reorder their arguments into share, passing webUrl as both title link and page
 * URL and iconUrl as the image. The two Bitmap helpers skip share and send only image data to
 * WeChat or WeChat Moments. Each call builds a fresh OnekeyShare, so no state is shared between
 * calls.
 */
package com.torsazo.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.MobSDK;

public class ShareUtil {
    /**
     * @param titleUrl    标题的超链接,同时作为分享网址
     * @param imgUrl      分享网络图片地址
     * @param msgText     分享文本
     * @param title       标题
     * @param platform    分享平台,缺省默认为弹出框选择平台
     */
    public static void share(String platform, String title, final String msgText, String titleUrl, String imgUrl) {
        final OnekeyShare oks = new OnekeyShare();
        // With a null platform none is fixed here, so the callback below also handles whatever
        // target is picked when the share runs.
        if (platform != null)
            oks.setPlatform(platform);
        oks.setAddress(""); //设置默认短信号码
        oks.setTitle(title); //标题
        oks.setTitleUrl(titleUrl); // 标题的超链接
        oks.setText(msgText);   //分享文本
        oks.setImageUrl(imgUrl); //分享网络图片
        oks.setUrl(titleUrl); //分享网址

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Text-only path: the image is dropped and the URL is appended after two spaces,
                // so text Hi with URL U becomes Hi  U; SMS takes the same path below.
                if (TextUtils.isEmpty(platform.getName())) {
                    paramsToShare.setImageUrl("");
                    paramsToShare.setText(paramsToShare.getText() + "  " + paramsToShare.getUrl());
                    paramsToShare.setShareType(cn.sharesdk.framework.Platform.SHARE_TEXT);
                } else {
                    // WeChat, Moments and QQ are sent as a web page card; QZone and any other
                    // platform keep the parameters set above unchanged.
                    if (Wechat.NAME.equals(platform.getName()) || WechatMoments.NAME.equals(platform.getName()) || QQ.NAME.equals(platform.getName())) {
                        paramsToShare.setShareType(cn.sharesdk.framework.Platform.SHARE_WEBPAGE);
                        return;
                    }
                    if (ShortMessage.NAME.equals(platform.getName())) {
                        paramsToShare.setImageUrl("");
                        paramsToShare.setText(paramsToShare.getText() + "  " + paramsToShare.getUrl());
                        paramsToShare.setShareType(cn.sharesdk.framework.Platform.SHARE_TEXT);
                    }
                }
            }
        });

        oks.show(MobSDK.getContext());
    }

    public static void shareToWeixin(Bitmap imgBitmap) {
        final OnekeyShare oks = new OnekeyShare();
        oks.setPlatform(Wechat.NAME);
        oks.setImageData(imgBitmap);
        oks.show(MobSDK.getContext());
    }

    public static void shareToWeixinCicle(Bitmap imgBitmap) {
        final OnekeyShare oks = new OnekeyShare();
        oks.setPlatform(WechatMoments.NAME);
        oks.setImageData(imgBitmap);
        oks.show(MobSDK.getContext());
    }

    public static void shareToWeixin(String iconUrl, String desc, String title, String webUrl) {
        share(Wechat.NAME, title, desc, webUrl, iconUrl);
    }

    public static void shareToWeixinCircle(String iconUrl, String desc, String title, String webUrl) {
        share(WechatMoments.NAME, title, desc, webUrl, iconUrl);
    }

    public static void shareToQQ(String iconUrl, String desc, String title, String webUrl) {
        share(QQ.NAME, title, desc, webUrl, iconUrl);
    }

    public static void shareToQZone(String iconUrl, String desc, String title, String webUrl) {
        share(QZone.NAME, title, desc, webUrl, iconUrl);
    }

    public static void shareToSms(String desc, String title) {
        // Empty link and image are passed because the SMS branch of the callback clears the image
        // and sends text only.
        share(ShortMessage.NAME, title, desc, "", "");
    }
}
