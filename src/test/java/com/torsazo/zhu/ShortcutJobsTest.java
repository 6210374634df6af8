package com.torsazo.zhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.library.util.PreferenceUtil;
import com.torsazo.AppTestBase;
import com.torsazo.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import cn.sharesdk.onekeyshare.OnekeyShare;

/** Home shortcuts: red packets, URL query, super URL, tutorial and how-to screens. */
public class ShortcutJobsTest extends AppTestBase {

    @Before
    public void forgetShare() {
        OnekeyShare.clearLast();
    }

    private static String rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            sb.append(adapter.getItem(i)).append('|');
        }
        return sb.toString();
    }

    private static int count(ListView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    @Test
    public void redPacketLinkOpenedByARecipientIsFoundByTheUrlQuery() throws Exception {
        MainActivity main = login("13800000001", "abc123");
        click(main, R.id.location2);
        RedpackActivity redpack = next(main, RedpackActivity.class);
        ListView packets = redpack.findViewById(R.id.list);
        waitUntil(() -> count(packets) == 1); // the seeded packet

        click(redpack, R.id.create_redpack_btn);
        waitUntil(() -> OnekeyShare.getLastParams() != null && count(packets) == 2);
        String link = OnekeyShare.getLastParams().getUrl();
        assertTrue(link, link.startsWith(server.baseUrl() + "/r/RP"));
        assertEquals("恭喜发财", OnekeyShare.getLastParams().getTitle());
        assertTrue(rows(packets), rows(packets).startsWith("恭喜发财  0.88元  未定位"));

        // the recipient opens the link in a browser, which reports its place
        HttpURLConnection get = (HttpURLConnection) new URL(link + "?mobile=13711112222&lat=31.23&lng=121.47&address="
                + URLEncoder.encode("上海市黄浦区", "UTF-8")).openConnection();
        assertEquals(200, get.getResponseCode());
        try (InputStream in = get.getInputStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("领取成功"));
        }

        click(main, R.id.location1);
        UrlLbsHistoryActivity query = next(main, UrlLbsHistoryActivity.class);
        type(query, R.id.mobile, "13711112222");
        click(query, R.id.btn_dingwei);
        ListView locations = query.findViewById(R.id.list);
        waitUntil(() -> count(locations) == 1);
        assertTrue(rows(locations), rows(locations).startsWith("上海市黄浦区 (31.23, 121.47)"));
    }

    @Test
    public void urlQueryRefusesAMalformedNumberAndSaysWhenNothingIsFound() throws Exception {
        MainActivity main = login("13800000001", "abc123");
        click(main, R.id.location1);
        UrlLbsHistoryActivity query = next(main, UrlLbsHistoryActivity.class);
        ListView locations = query.findViewById(R.id.list);

        type(query, R.id.mobile, "1391234567");
        server.stop(); // a request would now fail with another toast
        int toasts = ShadowToast.shownToastCount();
        click(query, R.id.btn_dingwei);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        server.start(0);
        PreferenceUtil.getInstance().putString("api_domain", server.domain());

        type(query, R.id.mobile, "13912345678"); // seeded location of this user
        click(query, R.id.btn_dingwei);
        waitUntil(() -> count(locations) == 1);
        assertTrue(rows(locations).startsWith("北京市朝阳区建国路88号"));

        type(query, R.id.mobile, "13600000000");
        click(query, R.id.btn_dingwei);
        waitForToast("暂无定位记录");
        assertEquals(0, count(locations));
    }

    @Test
    public void superUrlIsSharedAndBackClosesTheScreen() throws Exception {
        MainActivity main = login("13800000001", "abc123");
        click(main, R.id.location4);
        SuperstrongActivity superstrong = next(main, SuperstrongActivity.class);
        click(superstrong, R.id.superstrong_bt);
        waitUntil(() -> OnekeyShare.getLastParams() != null);
        assertEquals(server.baseUrl() + "/s/A1B2C3", OnekeyShare.getLastParams().getUrl());

        click(superstrong, R.id.register_back);
        assertTrue(superstrong.isFinishing());
    }

    @Test
    public void tutorialAndHowToScreensOpen() throws Exception {
        MainActivity main = login("13800000001", "abc123");
        click(main, R.id.location3);
        next(main, jiaocheng.class);

        click(main, R.id.location1);
        UrlLbsHistoryActivity query = next(main, UrlLbsHistoryActivity.class);
        click(query, R.id.how_to_use);
        next(query, huoquactivity.class);
        click(query, R.id.fab);
        next(query, jiaocheng.class);
    }
}
