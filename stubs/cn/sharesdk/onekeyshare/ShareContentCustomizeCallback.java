// Stand-in for OnekeyShare's customize callback, written for this project.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    /** Called once just before sending; may rewrite paramsToShare. */
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
