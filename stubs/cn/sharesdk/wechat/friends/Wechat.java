// Stand-in for the ShareSDK platform Wechat, written for this project: only its name.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
