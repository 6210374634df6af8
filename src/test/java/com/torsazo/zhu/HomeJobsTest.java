/*
 * Drives the home tab of MainActivity against the local ApiServer. Each test logs in through
 * AppTestBase's login helper, reads the expected values from the server's seed file, and checks
 * what the screen shows or what a tap starts. The seed helper substitutes the running server's
 * domain for {host}, so URLs taken from the seed match the ones the app received. Dialog checks
 * wait on Robolectric's latest shown dialog. The after-hook clears the static billing flag and the
 * recorded share so no test inherits another's state.
 */
package com.torsazo.zhu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pay.BillingClient;
import com.torsazo.AppTestBase;
import com.torsazo.R;
import com.torsazo.model.UserInfoCacheBean;
import com.torsazo.model.ViewCacheManager;
import com.torsazo.server.ApiServer;
import com.torsazo.util.SpUtil;
import com.torsazo.view.BaseWebViewActivity;
import com.torsazo.widget.NoticeView;
import com.torsazo.widget.PayDialog;
import com.torsazo.zhu.dialog.fendialog;
import com.torsazo.zhu.dialog.notivedialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class HomeJobsTest extends AppTestBase {

    /**
     * Runs after every test because testPaid and OnekeyShare's last share are static, and would
     * otherwise carry over into the next test.
     */
    @After
    public void resetStandIns() {
        BillingClient.testPaid = false;
        OnekeyShare.clearLast();
    }

    /** The seed's entry, with {host} as the server puts it. */
    private JSONObject seed(String key) throws Exception {
        // Reads and parses the whole seed again on each call, so tests never share one parsed
        // copy. The key selects one top-level object such as "home", "params" or "prices".
        String text = new String(Files.readAllBytes(Paths.get(ApiServer.SEED_FILE)), StandardCharsets.UTF_8);
        return JSON.parseObject(text.replace("{host}", server.domain())).getJSONObject(key);
    }

    private static <T extends Dialog> T waitForDialog(Class<T> type) throws Exception {
        // Both checks are needed: an earlier dialog of the same type may still be the latest one
        // after it was dismissed, and a dialog of another type must not match.
        waitUntil(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    @Test
    public void bannerShowsTheServersImagesAndAClickOpensThatBannersPage() throws Exception {
        MainActivity main = login("13800000001", "abc123");
        JSONArray banners = seed("home").getJSONArray("banner");
        // The banner view holds its ViewPager as child 0.
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        // Waits for one page per seeded banner and for drawables on the first two pages, so their
        // tags already hold the loaded model read below.
        waitUntil(() -> pager.getChildCount() == banners.size()
                && ((ImageView) pager.getChildAt(0)).getDrawable() != null && ((ImageView) pager.getChildAt(1)).getDrawable() != null);
        for (int c = 0; c < pager.getChildCount(); c++) {
            View page = pager.getChildAt(c);
            // the image Glide loaded into this page
            String pic = ReflectionHelpers.getField(page.getTag(), "model");
            // Matches each page to its seed entry by picture rather than by position. If no entry
            // matches, banner stays null and getString below throws.
            JSONObject banner = null;
            for (int i = 0; i < banners.size(); i++) {
                if (banners.getJSONObject(i).getString("pic").equals(pic)) {
                    banner = banners.getJSONObject(i);
                }
            }
            // getNextStartedActivity consumes the intent, so each page's check sees only the
            // activity started by its own click.
            page.performClick();
            Intent web = shadowOf(main).getNextStartedActivity();
            assertEquals(BaseWebViewActivity.class.getName(), web.getComponent().getClassName());
            // The picture is the assertion message, so a failure names the banner.
            assertEquals(pic, banner.getString("url"), web.getStringExtra("url"));
        }
    }

    @Test
    public void expiredVipShowsNonMember() throws Exception {
        MainActivity main = login("13800000002", "abc123"); // VIP 3, expired
        TextView level = main.findViewById(R.id.vipLevel);
        // Waits for the label to be filled. The stored VIP_VALUE is still "3", yet the label reads
        // non-member, so the label does not follow the stored value alone.
        waitUntil(() -> level.length() > 0);
        assertEquals("非会员", level.getText().toString());
        assertEquals(R.mipmap.icon_vip1, shadowOf(main.findViewById(R.id.vipIcon).getBackground()).getCreatedFromResId());
        // Reads the label's private colors field by reflection; both entries are equal for this
        // level.
        assertArrayEquals(new int[]{0xff969696, 0xff969696}, (int[]) ReflectionHelpers.getField(level, "colors"));
        assertEquals("3", SpUtil.getString(SpUtil.VIP_VALUE, ""));
    }

    @Test
    public void homeRefreshesTheProfile() throws Exception {
        // Logs in by hand instead of through login(...), so the cached profile under tag "11" can
        // be altered after login finishes and before MainActivity starts.
        Login1Activity login = Robolectric.buildActivity(Login1Activity.class).setup().get();
        type(login, R.id.login_mobile, "13800000001");
        type(login, R.id.login_mobileCode, "abc123");
        click(login, R.id.login_bt);
        waitUntil(login::isFinishing);
        ((UserInfoCacheBean) ViewCacheManager.getCacheFromTag("11")).getUser().uname = "stale";
        next(login, MainActivity.class);
        // Passes only once the home screen fetches the profile again and replaces the "stale" name
        // with the mobile number.
        waitUntil(() -> "13800000001".equals(((UserInfoCacheBean) ViewCacheManager.getCacheFromTag("11")).getUser().uname));
    }

    @Test
    public void noticesScrollAndAClickShowsThatNotice() throws Exception {
        MainActivity main = login("13800000001", "abc123");
        JSONArray notices = seed("home").getJSONArray("notice");
        NoticeView view = main.findViewById(R.id.notice_view);
        // One child per seeded notice, with notice 0 shown first.
        waitUntil(() -> view.getChildCount() == notices.size());
        assertEquals(0, view.getDisplayedChild());
        // The host's part: Robolectric leaves the window GONE, a device shows it.
        main.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // Advances the main looper by three seconds, which the assertion expects to move the view
        // from notice 0 to notice 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, view.getDisplayedChild());

        // Clicks the notice now shown, index 1, so the dialog must carry notices[1]'s title and
        // content.
        view.getCurrentView().performClick();
        notivedialog dialog = waitForDialog(notivedialog.class);
        assertEquals(notices.getJSONObject(1).getString("title"), ((TextView) dialog.findViewById(R.id.dialog_name)).getText().toString());
        assertEquals(notices.getJSONObject(1).getString("content"), ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
    }

    @Test
    public void shareAppSendsTheServersLinkToWechatAndQq() throws Exception {
        MainActivity main = login("13800000001", "abc123");
        JSONObject link = seed("params").getJSONObject("shareApp_link");
        click(main, R.id.btn_share);
        fendialog dialog = waitForDialog(fendialog.class);
        // Both platforms share one dialog. Each click replaces OnekeyShare's last params, platform
        // and intent, so each pass checks only its own share.
        for (String platform : new String[]{Wechat.NAME, QQ.NAME}) {
            // fen_wei is the Wechat button and fen_qq the QQ button.
            dialog.findViewById(Wechat.NAME.equals(platform) ? R.id.fen_wei : R.id.fen_qq).performClick();
            Platform.ShareParams params = OnekeyShare.getLastParams();
            assertEquals(platform, OnekeyShare.getLastPlatform());
            assertEquals(Platform.SHARE_WEBPAGE, params.getShareType()); // set by ShareUtil's customize callback
            assertEquals(link.getString("title"), params.getTitle());
            assertEquals(link.getString("content"), params.getText());
            assertEquals(link.getString("img"), params.getImageUrl());
            assertEquals(link.getString("targeturl"), params.getUrl());
            Intent sent = OnekeyShare.getLastIntent();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            // The sent text only has to contain the target URL, not equal it.
            assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(link.getString("targeturl")));
        }
    }

    @Test
    public void buyingCountsListsTheServersProductsAndAnUnpaidPaymentSaysSo() throws Exception {
        MainActivity main = login("13800000001", "abc123");
        JSONArray products = seed("prices").getJSONArray("1");
        click(main, R.id.location5);
        PayDialog dialog = waitForDialog(PayDialog.class);
        ListView list = dialog.findViewById(R.id.pay_list);
        assertEquals(products.size(), list.getAdapter().getCount());
        for (int i = 0; i < products.size(); i++) {
            // Each adapter item's string must start with the product name and end with the price
            // at two decimals; for example, a price of 6 must end in "6.00".
            String item = String.valueOf(list.getAdapter().getItem(i));
            assertTrue(item, item.startsWith(products.getJSONObject(i).getString("name")));
            assertTrue(item, item.endsWith(String.format("%.2f", products.getJSONObject(i).getDoubleValue("price"))));
        }

        // With testPaid false, a pay tap shows the status text with the unpaid message and leaves
        // the dialog open.
        dialog.findViewById(R.id.pay_bt).performClick();
        TextView status = dialog.findViewById(R.id.pay_status);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals("支付未完成", status.getText().toString());
        assertTrue(dialog.isShowing());

        // With the flag set, the next tap counts as paid and closes the dialog. The after-hook
        // clears the flag again.
        BillingClient.testPaid = true;
        dialog.findViewById(R.id.pay_bt).performClick();
        assertFalse(dialog.isShowing());
    }
}
