/*
 * Covers what surrounds the tabs of MainActivity: the agreement dialog on the login screen,
 * bottom-tab switching with the VIP label that the home tab redraws from stored preferences, and
 * the update check against the server's version. Tests reach app state through SpUtil and
 * PreferenceUtil and read private view fields by reflection. Where the app depends on the
 * platform, they set Robolectric behaviour directly, such as service binding and the SDK level.
 * The update test replaces the shared server with one whose seed carries a newer version, and only
 * then logs in.
 */
package com.torsazo.zhu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.android.library.util.PreferenceUtil;
import com.torsazo.AppTestBase;
import com.torsazo.BaseFragment;
import com.torsazo.R;
import com.torsazo.server.ApiServer;
import com.torsazo.util.SpUtil;
import com.torsazo.zhu.Service.DownloadService;
import com.torsazo.zhu.fragment.Homefragment;
import com.torsazo.zhu.fragment.Mefragment;
import com.torsazo.zhu.fragment.Shopfragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class MainScreenTest extends AppTestBase {

    @Test
    public void agreementDialogOpensBothPagesAgreeClosesItAndCloseFinishesEveryActivity() throws Exception {
        // Two login screens are built to show that closing the first one's dialog finishes both
        // activities, not only the one that owns the dialog.
        Login1Activity first = Robolectric.buildActivity(Login1Activity.class).setup().get();
        Login1Activity login = Robolectric.buildActivity(Login1Activity.class).setup().get();
        // The last shown dialog belongs to the second screen; dialogs.get(0) below belongs to the
        // first.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        Dialog dialog = dialogs.get(dialogs.size() - 1);
        // clickSpan returns the started class name. When no link is found it returns a "no link"
        // text, so assertEquals fails with a readable message.
        assertEquals(UserAgreementActivity.class.getName(), clickSpan(login, dialog, "《服务协议》"));
        assertEquals(PrivacyPolicyActivity.class.getName(), clickSpan(login, dialog, "《隐私政策》"));

        // commit dismisses the dialog but keeps the login screen open.
        dialog.findViewById(R.id.commit).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(login.isFinishing());

        dialogs.get(0).findViewById(R.id.close).performClick();
        assertTrue(first.isFinishing());
        assertTrue(login.isFinishing());
    }

    /** Clicks the link drawn on the given words (the 《》 around them not included) and returns the screen it starts. */
    private static String clickSpan(Login1Activity login, Dialog dialog, String words) {
        TextView name = dialog.findViewById(R.id.name);
        Spanned text = (Spanned) name.getText();
        // Drops the first and last character, which are the brackets. For "《服务协议》" (six
        // characters), inner has four.
        String inner = words.substring(1, words.length() - 1);
        // Takes the last occurrence and adds one to step past the opening bracket. If the words
        // are absent, lastIndexOf gives -1 and start becomes 0, which matches only a span at the
        // very beginning.
        int start = text.toString().lastIndexOf(words) + 1;
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            // The span must cover exactly the inner words; spans over a longer or shorter range
            // are skipped.
            if (text.getSpanStart(span) == start && text.getSpanEnd(span) == start + inner.length()) {
                span.onClick(name);
                // The span's click starts its screen from the login activity, so the intent is
                // read from that activity's shadow.
                return shadowOf(login).getNextStartedActivity().getComponent().getClassName();
            }
        }
        return "no link on " + inner;
    }

    @Test
    public void tabsShowAndHideAndHomeReappliesTheStoredVipLevel() throws Exception {
        MainActivity main = login("13800000001", "abc123"); // VIP 2, active
        TextView level = main.findViewById(R.id.vipLevel);
        // Waits for the server's level to reach the label, then checks that "2" was stored under
        // VIP_VALUE.
        waitUntil(() -> "铂金会员".equals(level.getText().toString()));
        assertEquals("2", SpUtil.getString(SpUtil.VIP_VALUE, ""));

        // The three tables are indexed by level 0 to 4 and must stay the same length and in the
        // same order.
        String[] names = {"非会员", "黄金会员", "铂金会员", "钻石会员", "王者会员"};
        int[] icons = {R.mipmap.icon_vip1, R.mipmap.icon_vip2, R.mipmap.icon_vip3, R.mipmap.icon_vip4, R.mipmap.icon_vip5};
        int[][] colours = {{0xff969696, 0xff969696}, {0xffe5be68, 0xffffd880}, {0xffcfc5ff, 0xfff1eeff},
                {0xff343434, 0xff9b9b9b}, {0xfffdb647, 0xfffde447}};
        for (int v = 0; v <= 4; v++) {
            // Writes the level under vipLevelVlue, a different key from VIP_VALUE. Switching to
            // shop and back to home makes the home tab apply it again.
            SpUtil.putString(SpUtil.vipLevelVlue, String.valueOf(v));
            select(main, R.id.tab_shop);
            assertShown(main, Shopfragment.class);
            select(main, R.id.tab_home);
            assertShown(main, Homefragment.class);
            assertEquals(names[v], level.getText().toString());
            assertEquals(icons[v], shadowOf(main.findViewById(R.id.vipIcon).getBackground()).getCreatedFromResId());
            assertArrayEquals(colours[v], (int[]) ReflectionHelpers.getField(level, "colors"));
        }
        SpUtil.remove(SpUtil.VIP_VALUE); // as before the first reply stores it
        select(main, R.id.tab_shop);
        select(main, R.id.tab_home);
        // With VIP_VALUE removed, the label falls back to non-member even though vipLevelVlue
        // still holds "4" from the loop's last pass.
        assertEquals("非会员", level.getText().toString());
        select(main, R.id.tab_me);
        assertShown(main, Mefragment.class);
    }

    private static void select(MainActivity main, int tab) throws Exception {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(tab);
        // The condition is already true, so this call only gives the tab switch whatever
        // processing waitUntil performs before it returns.
        waitUntil(() -> true);
    }

    /** Only the fragment of this type is shown; the others added are hidden. */
    private static void assertShown(MainActivity main, Class<? extends Fragment> type) {
        // Only BaseFragment instances are checked. Each must be hidden exactly when it is not of
        // the given type, and the class name serves as the message.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment) {
                assertEquals(fragment.getClass().getSimpleName(), !type.isInstance(fragment), fragment.isHidden());
            }
        }
    }

    @Test
    public void sameVersionOnTheServerShowsNoUpdate() throws Exception {
        MainActivity main = login("13800000001", "abc123");
        // A filled VIP label shows the home tab has its server reply.
        waitUntil(() -> ((TextView) main.findViewById(R.id.vipLevel)).length() > 0);
        // Waits another 500 ms of wall time for the update reply. Any AlertDialog among all shown
        // dialogs then fails the test.
        long until = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > until);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof AlertDialog);
        }
    }

    @Test
    public void newerVersionDownloadsTheServersApkAndInstallsItThroughTheFileProvider() throws Exception {
        // Stops the shared server and starts a new one on a free port (port 0) whose seed has
        // "1.2.3" replaced by "1.3.0". The new domain is stored under api_domain so the app calls
        // it.
        server.stop();
        String seed = new String(Files.readAllBytes(Paths.get(ApiServer.SEED_FILE)), StandardCharsets.UTF_8);
        server = new ApiServer(seed.replace("\"1.2.3\"", "\"1.3.0\""));
        server.start(0);
        PreferenceUtil.getInstance().putString("api_domain", server.domain());
        // The host's part: binding hands back the binder of the running DownloadService.
        Application app = RuntimeEnvironment.getApplication();
        // The service is created directly so that its binder can be returned for bind requests.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloadService.class), service.onBind(new Intent(app, DownloadService.class)));

        login("13800000001", "abc123");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) tip.findViewById(android.R.id.message)).getText().toString().contains("1.3.0"));
        // The positive button starts the download, and the wait confirms the prompt closes.
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !tip.isShowing());

        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The query has no filter and the first row is taken, which assumes it is the only queued
        // download.
        Cursor cursor = downloads.query(new DownloadManager.Query());
        assertTrue(cursor.moveToFirst());
        long id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
        // The request must point at the server's base URL plus /download/app.apk.
        assertEquals(server.baseUrl() + "/download/app.apk", shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());

        // on API 24, the first level that refuses file URIs to other apps
        int sdk = Build.VERSION.SDK_INT;
        // Sets SDK_INT by reflection. The finally block restores it so later tests see the real
        // level even if the broadcast throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 24);
        try {
            // Sends the completion broadcast with this download id, as DownloadManager does when a
            // download finishes.
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
            waitUntil(() -> true);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Expects a content URI under the file provider's authority rather than a file URI.
        assertEquals("content://com.yunju.xunta.fileProvider/downloads/xutaapp.apk", install.getData().toString());
    }
}
