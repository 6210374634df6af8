/*
 * Checks the Me tab after login: the profile summary from the server, the integral-rule screen,
 * the balance after a shop purchase, the promotion poster shared as an image, and the text share
 * screen. Native graphics mode lets the test read real pixels from the shared poster bitmap.
 * OnekeyShare's recorded share is cleared before each test, because assertions read it right after
 * clicks.
 */
package com.torsazo.zhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.AppTestBase;
import com.torsazo.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.net.URL;

import javax.imageio.ImageIO;

import cn.sharesdk.onekeyshare.OnekeyShare;

/** Me tab: MeInfo, promotion poster, integral rule, share screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeJobsTest extends AppTestBase {

    @Before
    public void forgetShare() {
        OnekeyShare.clearLast();
    }

    /**
     * Every test starts from a logged-in main screen with the Me tab selected.
     */
    private MainActivity meTab() throws Exception {
        MainActivity main = login("13800000001", "abc123");
        click(main, R.id.tab_me);
        return main;
    }

    @Test
    public void meTabShowsTheServersInfoAndTheIntegralRule() throws Exception {
        MainActivity main = meTab();
        TextView info = main.findViewById(R.id.me_info);
        waitUntil(() -> info.getText().length() > 0);
        // seed: user 2 was invited by this user and user 3 by user 2
        assertEquals("会员：铂金会员\n金币：120\n金蛋：500\n今日收益：15\n直推人数：1\n团队人数：2\n微信号：xunta_kefu",
                info.getText().toString());

        click(main, R.id.me_integral_rule);
        IntegralRuleActivity rule = next(main, IntegralRuleActivity.class);
        // The rule screen must show an image.
        assertNotNull(((ImageView) rule.findViewById(R.id.view)).getDrawable());
    }

    @Test
    public void meTabShownAgainShowsTheBalanceAfterAPurchase() throws Exception {
        MainActivity main = meTab();
        TextView info = main.findViewById(R.id.me_info);
        // Waits for the starting balance of 500 so that the drop after the purchase can be seen.
        waitUntil(() -> info.getText().toString().contains("金蛋：500"));

        // Reuses ShopJobsTest's helpers. openShop waits for the three products that buy then lays
        // out and clicks.
        ShopJobsTest.openShop(main);
        ShopJobsTest.buy(main, 2, "123456", "寄到家里"); // 保温杯, 50 eggs
        waitForToast("兑换成功");

        click(main, R.id.tab_me);
        // Showing the tab again must reload the balance: 500 minus 50 for product 2 gives 450.
        waitUntil(() -> info.getText().toString().contains("金蛋：450"));
    }

    @Test
    public void posterShowsTheInviteCodeAndIsSharedAsAnImage() throws Exception {
        MainActivity main = meTab();
        click(main, R.id.me_popularize);
        PopularizesActivity poster = next(main, PopularizesActivity.class);
        ImageView ewm = poster.findViewById(R.id.ewm);
        waitUntil(() -> ewm.getDrawable() != null);
        // Downloads the image served at /img/ewm-1.png and reads its top-left pixel as the
        // expected colour.
        int served = ImageIO.read(new URL(server.baseUrl() + "/img/ewm-1.png")).getRGB(0, 0);

        click(poster, R.id.popularize_share);
        // The poster share goes to Wechat as bitmap image data.
        assertEquals("Wechat", OnekeyShare.getLastPlatform());
        Bitmap shared = OnekeyShare.getLastParams().getImageData();
        // the code's colour sits in the middle of the shared poster
        assertEquals(Integer.toHexString(served), Integer.toHexString(
                shared.getPixel(ewm.getLeft() + ewm.getWidth() / 2, ewm.getTop() + ewm.getHeight() / 2)));
    }

    @Test
    public void shareScreenSendsTheTextBySmsOrWechat() throws Exception {
        MainActivity main = meTab();
        click(main, R.id.me_fenxiang);
        FenxiangActivity share = next(main, FenxiangActivity.class);

        click(share, R.id.tongxun);
        assertNull(OnekeyShare.getLastParams()); // nothing to share yet

        ((EditText) share.findViewById(R.id.fen_ed)).setText("快来寻他");
        click(share, R.id.tongxun);
        assertEquals("ShortMessage", OnekeyShare.getLastPlatform());
        Intent sms = OnekeyShare.getLastIntent();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // Compared after trimming, so only whitespace around the text may differ.
        assertEquals("快来寻他", sms.getStringExtra("sms_body").trim());

        click(share, R.id.fx_weixin);
        assertEquals("Wechat", OnekeyShare.getLastPlatform());
        // The same text then goes to Wechat as EXTRA_TEXT, untrimmed.
        assertEquals("快来寻他", OnekeyShare.getLastIntent().getStringExtra(Intent.EXTRA_TEXT));
    }
}
