// Stand-in for ShareSDK's OnekeyShare, written for this project: builds the ShareParams, runs the customize
// callback and hands the share on to the system as an ACTION_SEND (or smsto: ACTION_SENDTO) intent.
package cn.sharesdk.onekeyshare;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.system.text.ShortMessage;

public class OnekeyShare {
    private static final String TAG = "OnekeyShare";

    private static Platform.ShareParams lastParams;
    private static String lastPlatform;
    private static Intent lastIntent;

    private final Platform.ShareParams params = new Platform.ShareParams();
    private String platform;
    private String address;
    private ShareContentCustomizeCallback callback;

    public void setPlatform(String platform) { this.platform = platform; }
    public void setAddress(String address) { this.address = address; }
    public void setTitle(String title) { params.setTitle(title); }
    public void setTitleUrl(String titleUrl) { params.setTitleUrl(titleUrl); }
    public void setText(String text) { params.setText(text); }
    public void setImageUrl(String imageUrl) { params.setImageUrl(imageUrl); }
    public void setUrl(String url) { params.setUrl(url); }
    public void setImageData(Bitmap bitmap) { params.setImageData(bitmap); }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.callback = callback;
    }

    /**
     * Runs the customize callback for the chosen platform ("" when none), records the result (see
     * {@link #getLastParams()}) and starts the share intent on context with FLAG_ACTIVITY_NEW_TASK.
     */
    public void show(Context context) {
        Platform target = new Platform(platform);
        params.setShareType(params.getImageData() != null ? Platform.SHARE_IMAGE : Platform.SHARE_TEXT);
        if (callback != null) {
            callback.onShare(target, params);
        }
        Intent intent = buildIntent(target.getName());
        synchronized (OnekeyShare.class) {
            lastParams = params;
            lastPlatform = target.getName();
            lastIntent = intent;
        }
        if (context == null) {
            Log.w(TAG, "no context, share to '" + target.getName() + "' not started");
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app to share with", e);
        } catch (RuntimeException e) {
            Log.w(TAG, "share failed", e);
        }
    }

    private Intent buildIntent(String name) {
        String text = params.getText() == null ? "" : params.getText();
        if (ShortMessage.NAME.equals(name)) {
            Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (address == null ? "" : address)));
            sms.putExtra("sms_body", text);
            return sms;
        }
        String url = params.getUrl();
        if (params.getShareType() == Platform.SHARE_WEBPAGE && !TextUtils.isEmpty(url) && !text.contains(url)) {
            text = text.isEmpty() ? url : text + "  " + url;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (!text.isEmpty()) {
            send.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (!TextUtils.isEmpty(params.getTitle())) {
            send.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
        }
        if (params.getImageData() != null) {
            // the bitmap stays in the recorded params; this stand-in attaches no file
            send.setType("image/png");
        }
        return send;
    }

    /** Test hook: the params of the last {@link #show(Context)}, after the customize callback; null if none. */
    public static synchronized Platform.ShareParams getLastParams() { return lastParams; }

    /** Test hook: the platform name of the last share ("" when none was set). */
    public static synchronized String getLastPlatform() { return lastPlatform; }

    /** Test hook: the intent built for the last share. */
    public static synchronized Intent getLastIntent() { return lastIntent; }

    /** Test hook: forgets the last share. */
    public static synchronized void clearLast() {
        lastParams = null;
        lastPlatform = null;
        lastIntent = null;
    }
}
