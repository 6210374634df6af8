/*
 * Exercises the Shop tab against the seeded server: the gold-egg balance, the banner and product
 * lists, buying through a dialog that asks for the transaction password and a remark, and the
 * records screen. The static helpers openShop, item and buy are also used by MeJobsTest. item
 * measures and lays out a RecyclerView at 1080 by 1920 because a RecyclerView creates view holders
 * only during layout. Balances are checked in three places: the shopegg view, SpUtil's EGG_VALUE,
 * and the server's user record.
 */
package com.torsazo.zhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.webkit.WebView;

import com.torsazo.AppTestBase;
import com.torsazo.R;
import com.torsazo.util.SpUtil;
import com.torsazo.view.BaseWebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Shop tab: gold eggs, banners, products, buying with the transaction password, records. */
public class ShopJobsTest extends AppTestBase {

    /** Logs in, opens the Shop tab and waits for the server's shop. */
    private MainActivity shop(String mobile) throws Exception {
        MainActivity main = login(mobile, "abc123");
        openShop(main);
        return main;
    }

    /** Opens the Shop tab and waits for the server's products. */
    static void openShop(MainActivity main) throws Exception {
        click(main, R.id.tab_shop);
        RecyclerView products = main.findViewById(R.id.shop_products);
        // Three is the seed's product count; buy and item rely on the adapter being filled first.
        waitUntil(() -> products.getAdapter() != null && products.getAdapter().getItemCount() == 3);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lays the list out as a frame would and clicks the item at this position. */
    static View item(MainActivity main, int list, int position) {
        RecyclerView view = main.findViewById(list);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so a
        // position beyond the rows that fit in 1920 pixels would throw on itemView.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks a product and fills the dialog that it opens; returns the dialog after 确定. */
    static Dialog buy(MainActivity main, int position, String transPassword, String remark) {
        // Assumes the click shows the product dialog at once, so the latest dialog is that dialog.
        item(main, R.id.shop_products, position).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.register_transPassword)).setText(transPassword);
        ((EditText) dialog.findViewById(R.id.remark)).setText(remark);
        // Returns without waiting; callers wait for the resulting toast.
        dialog.findViewById(R.id.dialog_bt).performClick();
        return dialog;
    }

    @Test
    public void shopShowsBalanceBannersAndProducts() throws Exception {
        MainActivity main = shop("13800000001");
        // The seeded balance of 500 is both shown and stored.
        assertEquals("500", text(main.getWindow().getDecorView(), R.id.shopegg));
        assertEquals("500", SpUtil.getString(SpUtil.EGG_VALUE, ""));
        RecyclerView products = main.findViewById(R.id.shop_products);
        assertEquals(3, ((GridLayoutManager) products.getLayoutManager()).getSpanCount());
        View second = item(main, R.id.shop_products, 1);
        assertEquals("蓝牙耳机", text(second, R.id.product_name));
        assertEquals("300金蛋", text(second, R.id.product_price));

        // Banner 1 opens the web page at /page/shop2 on the server.
        item(main, R.id.shop_banner, 1).performClick();
        BaseWebViewActivity page = next(main, BaseWebViewActivity.class);
        WebView web = page.findViewById(R.id.webview);
        assertEquals(server.baseUrl() + "/page/shop2", shadowOf(web).getLastLoadedUrl());

        // shown again, the tab shows the stored balance
        click(main, R.id.tab_home);
        // The stored balance is changed while the tab is hidden, and showing the tab again must
        // display 321 from SpUtil.
        SpUtil.putString(SpUtil.EGG_VALUE, "321");
        click(main, R.id.tab_shop);
        assertEquals("321", text(main.getWindow().getDecorView(), R.id.shopegg));
    }

    @Test
    public void buyingTakesTheEggsAndTheRecordsListIt() throws Exception {
        MainActivity main = shop("13800000001");
        item(main, R.id.shop_products, 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Product 0 costs 100, shown as "100.0" because the price is formatted as a double.
        assertEquals("消耗100.0金蛋", text(dialog.getWindow().getDecorView(), R.id.dialog_price));

        // An empty password is refused first. Then a password without a remark is refused, and the
        // dialog stays open with the server still at 500.
        dialog.findViewById(R.id.dialog_bt).performClick();
        waitForToast("请输入交易密码");
        ((EditText) dialog.findViewById(R.id.register_transPassword)).setText("123456");
        dialog.findViewById(R.id.dialog_bt).performClick();
        waitForToast("请填写备注信息");
        assertTrue(dialog.isShowing()); // nothing sent yet
        assertEquals(500, server.user("13800000001").getIntValue("goldEgg"));

        ((EditText) dialog.findViewById(R.id.remark)).setText("寄到家里");
        dialog.findViewById(R.id.dialog_bt).performClick();
        waitForToast("兑换成功");
        TextView egg = main.findViewById(R.id.shopegg);
        // After success, 500 minus 100 gives 400 in the view, on the server and in the store.
        waitUntil(() -> "400".equals(egg.getText().toString()));
        assertEquals(400, server.user("13800000001").getIntValue("goldEgg"));
        assertEquals("400", SpUtil.getString(SpUtil.EGG_VALUE, ""));

        click(main, R.id.shop_record);
        RecordActivity records = next(main, RecordActivity.class);
        RecyclerView list = records.findViewById(R.id.record_mRecyclerList);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount()); // the seeded one and this one
        // Same layout as item(), so that position 0's holder exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        String newest = ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString();
        // The newest record comes first, at position 0.
        assertTrue(newest, newest.startsWith("充电宝  消耗100.0金蛋\n备注：寄到家里"));
        click(records, R.id.record_back);
        assertTrue(records.isFinishing());
    }

    @Test
    public void wrongPasswordOrTooFewEggsIsRefused() throws Exception {
        MainActivity main = shop("13800000002"); // 5 eggs
        // A wrong password is refused first. With the right password, 5 eggs are too few for
        // product 2, which costs 50.
        buy(main, 2, "000000", "寄到家里");
        waitForToast("交易密码错误");
        buy(main, 2, "123456", "寄到家里");
        waitForToast("金蛋不足");
        // Neither refusal changes the server's balance of 5 or the shown balance.
        assertEquals(5, server.user("13800000002").getIntValue("goldEgg"));
        assertEquals("5", text(main.getWindow().getDecorView(), R.id.shopegg));
    }
}
