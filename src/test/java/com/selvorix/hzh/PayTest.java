/*
 * Robolectric tests drive the order list, the pay-way chooser, the balance-pay password popup and
 * the order detail screen against the in-memory test server. They check both the widgets and the
 * server's JSON tables. Each test signs in first. The helpers then open the list and wait for a
 * row count, click a row's action button by index, pick a way in the chooser dialog, and read an
 * order's `enable` field straight from the `orders` table.
 */
package com.selvorix.hzh;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selvorix.hzh.activities.OrderDetailActivity;
import com.selvorix.hzh.activities.OrderListActivity;
import com.selvorix.hzh.activities.SafetyActivity;
import com.selvorix.hzh.ui.NiceChooser2;
import com.selvorix.scc.AppTestBase;
import com.selvorix.scc.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.selvorix.hzh.CartOrderTest.row;
import static com.selvorix.hzh.CartOrderTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends AppTestBase {

    /**
     * Loading is asynchronous, so this blocks until the list shows exactly `rows` rows. Asserting
     * right after `start` could otherwise see an empty list.
     */
    private ListView list(int rows) throws Exception {
        ListView lv = start(OrderListActivity.class, new Intent()).findViewById(R.id.lv);
        waitFor(() -> rows(lv) == rows);
        return lv;
    }

    /**
     * Clicks child `index` of the row's `ll_btns` container, then `idle()` so the work queued by
     * the click runs before the caller asserts.
     */
    private static void button(ListView lv, int row, int index) {
        ((ViewGroup) row(lv, row).findViewById(R.id.ll_btns)).getChildAt(index).performClick();
        idle();
    }

    /** Waits for the pay-way chooser and taps the named way. */
    private static void payWay(String way) throws Exception {
        // Waits until the latest dialog is the chooser, then clicks every `TextView` whose text
        // equals `way`. If nothing matches, nothing is clicked and the test fails later on its own
        // assertions.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NiceChooser2);
        Dialog d = ShadowDialog.getLatestDialog();
        ViewGroup ll = d.findViewById(R.id.dialog_nicechooser_list);
        for (int i = 0; i < ll.getChildCount(); i++)
            if (ll.getChildAt(i) instanceof TextView && way.equals(((TextView) ll.getChildAt(i)).getText().toString()))
                ll.getChildAt(i).performClick();
        idle();
    }

    /**
     * Reads the stored status label of the order with this `docno` from the server table, not from
     * the screen.
     */
    private String state(String docno) {
        return find("orders", "docno", docno).get("enable").getAsString();
    }

    private static String text(View view, int id) {
        return CartOrderTest.text(view, id);
    }

    /**
     * The value cell is child 1 of the labelled row container; child 0 is taken to be the label.
     */
    private static String value(OrderDetailActivity a, int id) {
        return ((TextView) ((ViewGroup) a.findViewById(id)).getChildAt(1)).getText().toString();
    }

    @Test
    public void orderListPagesOpensDetailConfirmsArrivalAndCancels() throws Exception {
        signIn();
        JsonArray orders = server.db().getAsJsonArray("orders");
        // Thirteen copies of the third seeded order (SO5 to SO17, seq 5 to 17) plus the four
        // seeded orders make 17. The first page therefore holds 15 and the load-more footer
        // fetches the last 2.
        for (int i = 5; i <= 17; i++) {
            JsonObject o = orders.get(2).getAsJsonObject().deepCopy();
            o.addProperty("docno", "SO" + i);
            o.addProperty("seq", i);
            orders.add(o);
        }
        ListView lv = list(15);
        // Position 16 is just past the 15 loaded rows, and the next assertion shows it is the
        // footer with its load-more content visible.
        View more = lv.getAdapter().getView(16, null, lv);
        assertEquals(View.VISIBLE, more.findViewById(R.id.xlistview_footer_content).getVisibility());
        more.performClick();
        waitFor(() -> rows(lv) == 17);
        assertEquals(View.GONE, more.findViewById(R.id.xlistview_footer_content).getVisibility());

        OrderListActivity a = (OrderListActivity) lv.getContext();
        // Item position 1 is the first order row. It yields SO17, which is the copy with the
        // highest seq.
        shadowOf(lv).performItemClick(1);
        assertEquals("SO17", shadowOf(a).getNextStartedActivity().getStringExtra("docno"));

        // Row 16, the last of 17, gets its first button (confirm arrival). The list then reloads
        // only its first page, which is why the count falls back to 15.
        button(lv, 16, 0);
        waitForToast("确认收货成功");
        assertEquals("已完成", state("SO20240301001"));
        waitFor(() -> rows(lv) == 15);
        // The second button of row 13 cancels that order.
        button(lv, 13, 1);
        waitForToast("订单已取消");
        assertEquals("已取消", state("SO20240304004"));

        // a refresh that finds no orders empties the shown list
        for (int i = orders.size() - 1; i >= 0; i--)
            if (orders.get(i).getAsJsonObject().get("userId").getAsString().equals("1")) orders.remove(i);
        // Every order of user "1" has been removed, so this refresh returns nothing. The list
        // keeps only its header and footer views, and the no-data image shows.
        a.onRefresh();
        waitFor(() -> a.findViewById(R.id.iv_nodata).getVisibility() == View.VISIBLE);
        assertEquals(lv.getHeaderViewsCount() + lv.getFooterViewsCount(), lv.getCount());
    }

    @Test
    public void paysAnOrderByBalanceWithThePayPassword() throws Exception {
        signIn();
        ListView lv = list(4);
        button(lv, 0, 0);
        payWay("余额支付");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View v = popup.getContentView();
        // With the password field empty, saving only shows a toast and leaves the popup open.
        v.findViewById(R.id.save).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());
        ((EditText) v.findViewById(R.id.pwd)).setText("666666");
        v.findViewById(R.id.save).performClick();
        assertFalse(popup.isShowing());
        waitForToast("支付成功");
        assertEquals("待发货", state("SO20240304004"));
        JsonObject me = find("users", "userId", "1");
        // The balance starts at 1000, so 1000 − 59.9 = 940.1 means the order's total was deducted
        // once.
        assertEquals(940.1, me.get("balance").getAsDouble(), 0.001);
        waitFor(() -> "待发货".equals(text(row(lv, 0), R.id.tv_status)));
    }

    @Test
    public void otherPayWaysAreNotOpenAndNoPayPasswordLeadsToSafety() throws Exception {
        signIn();
        ListView lv = list(4);
        button(lv, 0, 0);
        // This way is not open: after the toast, both the order state and the 1000 balance stay
        // unchanged.
        payWay("微信支付");
        assertEquals("此功能暂未开放", ShadowToast.getTextOfLatestToast());
        assertEquals("待付款", state("SO20240304004"));
        assertEquals(1000, find("users", "userId", "1").get("balance").getAsDouble(), 0.001);

        // A copy of the unpaid order is given to user "3", who has no pay password. Paying then
        // toasts and starts the safety screen instead of the chooser.
        JsonObject o = find("orders", "docno", "SO20240304004").deepCopy();
        o.addProperty("docno", "SO3");
        o.addProperty("userId", "3");
        server.db().getAsJsonArray("orders").add(o);
        signIn("13800000003", "qwe123");
        ListView lv3 = list(1);
        button(lv3, 0, 0);
        waitForToast("请先设置支付密码");
        assertEquals(SafetyActivity.class.getName(),
                shadowOf((OrderListActivity) lv3.getContext()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void orderDetailShowsGoodsAddressFiguresAndLogistics() throws Exception {
        signIn();
        // The detail screen loads by the `docno` extra. The status cell filling in is the sign
        // that loading has finished.
        OrderDetailActivity a = start(OrderDetailActivity.class, new Intent().putExtra("docno", "SO20240302002"));
        waitFor(() -> "待收货".equals(value(a, R.id.hdt0)));
        assertEquals("北京市北京市朝阳区建国路88号1单元101", value(a, R.id.hdt4));
        assertEquals("SF1234567890", value(a, R.id.hdt8));
        assertEquals("¥：60.80", text(a, R.id.tv_b3));
        ListView goods = a.findViewById(R.id.slv_3);
        assertEquals(2, goods.getAdapter().getCount());
        assertEquals("新鲜麒麟西瓜", text(goods.getAdapter().getView(1, null, goods), R.id.tv_name));
        click(a, R.id.itv_2);
        // The logistics button builds a query URL that ends with the courier type and the tracking
        // number shown in `hdt8`.
        assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("url").endsWith("type=shunfeng&postid=SF1234567890"));
    }
}
