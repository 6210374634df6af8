// Stand-in for the ShareSDK platform ShortMessage, written for this project: only its name.
package cn.sharesdk.system.text;

public class ShortMessage {
    public static final String NAME = "ShortMessage";
}
