// Stand-in for the ShareSDK platform WechatMoments, written for this project: only its name.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
