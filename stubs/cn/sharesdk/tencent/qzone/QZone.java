// Stand-in for the ShareSDK platform QZone, written for this project: only its name.
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
