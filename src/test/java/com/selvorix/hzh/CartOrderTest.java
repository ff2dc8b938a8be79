/*
 * Drives the cart, address chooser and order confirmation screens against the test server,
 * checking totals, piece counts, kept check states and the orders and cart rows stored in
 * server.db(). The helpers read lists through their header-wrapped adapters, count lines in the
 * server's cart for userId 1, and wait until a screen has loaded a known number of rows. Check
 * states persist through SharedPreferencesUtils as a comma list, one entry per cart line in list
 * order, so tests seed that value before opening the cart. The cart hands its checked lines to the
 * order screen as the list extra of a started-for-result intent.
 */
package com.selvorix.hzh;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selvorix.hzh.activities.CartActivity2;
import com.selvorix.hzh.activities.ChooseAddressActivity2;
import com.selvorix.hzh.activities.OrderActivity;
import com.selvorix.hzh.activities.OrderListActivity;
import com.selvorix.hzh.entities.Good;
import com.selvorix.hzh.entities.MyAddress;
import com.selvorix.hzh.ui.ConfirmDialog;
import com.selvorix.hzh.utils.SharedPreferencesUtils;
import com.selvorix.scc.AppTestBase;
import com.selvorix.scc.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CartOrderTest extends AppTestBase {

    static int rows(ListView lv) {
        // Counts the wrapped adapter's rows, or returns -1 before any adapter is set, so waiting
        // for 0 means an empty list was loaded rather than nothing loaded yet.
        return lv.getAdapter() == null ? -1 : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Row i under the pull header; the footers follow the rows. */
    static View row(ListView lv, int i) {
        // Index 0 of the outer adapter is the pull header, so data row i sits at i + 1; indexes
        // past the last row reach the footers, such as row(lv, 4) for the piece-count footer of a
        // four-line cart.
        return lv.getAdapter().getView(i + 1, null, lv);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Opens the cart and waits until the list holds exactly lines rows; any other count leaves
     * waitFor polling.
     */
    private CartActivity2 cart(int lines) throws Exception {
        CartActivity2 a = start(CartActivity2.class, new Intent());
        ListView lv = a.findViewById(R.id.lv);
        waitFor(() -> rows(lv) == lines);
        return a;
    }

    /** The select-all box (the rows have their own R.id.cb). */
    private static CheckBox all(Activity a) {
        // Reaches the select-all CheckBox through tv_cb's parent, since findViewById on the
        // activity could return a row's cb instead.
        return (CheckBox) ((View) a.findViewById(R.id.tv_cb).getParent()).findViewById(R.id.cb);
    }

    /**
     * Returns the quantity of parent in user 1's stored cart, or 0 when that user has no such
     * line.
     */
    private int cartNum(String parent) {
        for (JsonElement e : server.db().getAsJsonArray("cart")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("userId").getAsString().equals("1") && c.get("parent").getAsString().equals(parent)) return c.get("num").getAsInt();
        }
        return 0;
    }

    /**
     * Opens the chooser with the given intent and waits for its two stored addresses.
     */
    private ChooseAddressActivity2 chooser(Intent intent) throws Exception {
        ChooseAddressActivity2 a = start(ChooseAddressActivity2.class, intent);
        ListView lv = a.findViewById(R.id.lv);
        waitFor(() -> rows(lv) == 2);
        return a;
    }

    @Test
    public void cartChecksLinesChangesQuantitiesAndClears() throws Exception {
        signIn();
        CartActivity2 a = cart(4);
        ListView lv = a.findViewById(R.id.lv);
        assertEquals("新鲜红富士苹果", text(row(lv, 0), R.id.tv_name));
        // With every line checked the total is 198.70; by the figures asserted in this class, G001
        // is 2 × 29.90 = 59.80, G002 is 1 × 39.90, G012 is 1 × 99.00, and the delisted G024 adds
        // nothing.
        assertEquals("合计：198.70", text(a, R.id.tvl));
        // Unchecking row 0 takes 59.80 off, leaving 138.90, and the footer counts only the checked
        // pieces on sale: 1 + 1 = 2.
        row(lv, 0).findViewById(R.id.cb).performClick();
        assertEquals("合计：138.90", text(a, R.id.tvl));
        assertEquals("共2件商品", text(row(lv, 4), R.id.tv_name));
        assertFalse(all(a).isChecked());
        // Tapping tv_cb toggles select-all, which checks every line again.
        click(a, R.id.tv_cb);
        assertEquals("合计：198.70", text(a, R.id.tvl));
        // Plus on G002 and minus on G001 each reach the server; the new total is 29.90 + 2 × 39.90
        // + 99.00 = 208.70, and the footer shows 1 + 2 + 1 = 4 pieces.
        row(lv, 1).findViewById(R.id.tv_add).performClick();
        waitFor(() -> cartNum("G002") == 2);
        row(lv, 0).findViewById(R.id.tv_min).performClick();
        waitFor(() -> cartNum("G001") == 1);
        assertEquals("合计：208.70", text(a, R.id.tvl));
        assertEquals("共4件商品", text(row(lv, 4), R.id.tv_name));

        // itv_2 clears the cart after a ConfirmDialog; afterwards the list is empty, the empty
        // label shows and no cart row of user 1 remains.
        click(a, R.id.itv_2);
        shown(ConfirmDialog.class).findViewById(R.id.dialog_confirm_yes).performClick();
        waitForToast("购物车已清空");
        waitFor(() -> rows(lv) == 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_empty).getVisibility());
        for (JsonElement e : server.db().getAsJsonArray("cart")) assertFalse(e.getAsJsonObject().get("userId").getAsString().equals("1"));

        // a line added elsewhere shows on the next load
        server.db().getAsJsonArray("cart").add(new JsonParser().parse("{\"userId\":\"1\",\"parent\":\"G001\",\"num\":1}"));
        // Pausing and resuming the activity is what triggers the reload.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        waitFor(() -> rows(lv) == 1);
        assertEquals(View.VISIBLE, lv.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void totalsSkipDelistedLinesAndCheckStatesAreKept() throws Exception {
        signIn();
        SharedPreferencesUtils.keepListCheckedStatus(RuntimeEnvironment.getApplication(), "true,false,true,true");
        CartActivity2 a = cart(4);
        ListView lv = a.findViewById(R.id.lv);
        // the kept states come back on load; the delisted G024 (3 x 12.00) counts in no figure
        assertFalse(((CheckBox) row(lv, 1).findViewById(R.id.cb)).isChecked());
        assertFalse(all(a).isChecked());
        assertEquals("合计：158.80", text(a, R.id.tvl));
        // The unread figure counts the 4 pieces on sale whether checked or not, 2 + 1 + 1, and
        // leaves out G024's 3.
        assertEquals(4, SharedPreferencesUtils.readCartUnread(a));
        row(lv, 0).findViewById(R.id.cb).performClick();
        // Every stored quantity becomes 5, so the reload after pause and resume shows in row 0.
        for (JsonElement e : server.db().getAsJsonArray("cart")) e.getAsJsonObject().addProperty("num", 5);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        // The states saved on pause already hold row 0's new false.
        assertEquals("false,false,true,true", SharedPreferencesUtils.readListCheckedStatus(a));
        waitFor(() -> text(row(lv, 0), R.id.tv_num).equals("5"));
        // After the reload row 0 is still unchecked, so the kept state outlived the new data.
        assertFalse(((CheckBox) row(lv, 0).findViewById(R.id.cb)).isChecked());
        row(lv, 0).findViewById(R.id.cb).performClick();
        // btn starts the order screen for a result with the checked lines; G024, though checked,
        // is left out, so only G001 and G012 go.
        click(a, R.id.btn);
        Intent order = shadowOf(a).getNextStartedActivityForResult().intent;
        ArrayList<Good> lines = (ArrayList<Good>) order.getSerializableExtra("list");
        assertEquals("G001 G012", lines.get(0).getParent() + " " + lines.get(lines.size() - 1).getParent());
        assertEquals(2, lines.size());

        // Two taps on select-all check and then uncheck everything; with only row 3 checked the
        // total stays 0.00, and the order button refuses with a toast and starts nothing.
        click(a, R.id.tv_cb);
        click(a, R.id.tv_cb);
        row(lv, 3).findViewById(R.id.cb).performClick();
        assertEquals("合计：0.00", text(a, R.id.tvl));
        click(a, R.id.btn);
        assertEquals("请选择至少一件商品", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void chooseAddressListsAndReturnsTheChosenOne() throws Exception {
        signIn();
        // The shop extra is passed as the order screen passes it; tv_choose on the second row
        // returns that address, A2, with RESULT_OK and finishes.
        ChooseAddressActivity2 a = chooser(new Intent().putExtra("shop", "S01"));
        ListView lv = a.findViewById(R.id.lv);
        assertEquals("上海市上海市徐汇区漕溪北路100号", text(row(lv, 1), R.id.tv_4));
        row(lv, 1).findViewById(R.id.tv_choose).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("A2", ((MyAddress) shadowOf(a).getResultIntent().getSerializableExtra("address")).getAid());
    }

    @Test
    public void orderConfirmationSubmitsTheCheckedLinesToTheChosenAddress() throws Exception {
        // This user has no stored address, so the order screen opens without one and refuses to
        // submit.
        signIn("13800000003", "qwe123");
        OrderActivity none = start(OrderActivity.class, new Intent().putExtra("shopId", "S01").putExtra("list",
                new ArrayList<>(Collections.singletonList(new Good("", "G001", "新鲜红富士苹果", 1, 29.9f)))));
        settle();
        click(none, R.id.btn_ok);
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());

        signIn();
        // Same seeded checks as the totals test: G001 and G012 go to the order, for a total of
        // 158.80.
        SharedPreferencesUtils.keepListCheckedStatus(RuntimeEnvironment.getApplication(), "true,false,true,true");
        CartActivity2 c = cart(4);
        click(c, R.id.btn);
        // The order screen gets the very intent the cart started; it preselects the A2 address and
        // shows that address's detail.
        OrderActivity o = start(OrderActivity.class, shadowOf(c).getNextStartedActivityForResult().intent);
        waitFor(() -> text(o, R.id.tv_address).equals("漕溪北路100号"));
        assertEquals("商品总价：158.80", text(o, R.id.tv_b2));

        // rl_name opens the chooser for a result; its reply is handed back with receiveResult,
        // which switches the order to the first address.
        click(o, R.id.rl_name);
        Intent pick = shadowOf(o).getNextStartedActivityForResult().intent;
        ChooseAddressActivity2 ch = chooser(pick);
        row((ListView) ch.findViewById(R.id.lv), 0).findViewById(R.id.tv_choose).performClick();
        shadowOf(o).receiveResult(pick, shadowOf(ch).getResultCode(), shadowOf(ch).getResultIntent());
        assertEquals("建国路88号1单元101", text(o, R.id.tv_address));
        ((EditText) o.findViewById(R.id.et_memo)).setText("工作日送货");
        // a refused submit can be sent again
        JsonObject g012 = find("goods", "goodsId", "G012");
        // Delisting G012 on the server makes the first submit fail with the server's message;
        // relisting it lets the same screen submit again.
        g012.addProperty("status", "N");
        click(o, R.id.btn_ok);
        waitForToast("商品不存在或已下架");
        g012.addProperty("status", "Y");
        click(o, R.id.btn_ok);
        waitForToast("下单成功");

        JsonArray orders = server.db().getAsJsonArray("orders");
        // Four seeded orders plus the new one; the ordered goods are compared as parent!num joined
        // by @.
        assertEquals(5, orders.size());
        JsonObject made = orders.get(4).getAsJsonObject();
        StringBuilder goods = new StringBuilder();
        for (JsonElement e : made.getAsJsonArray("goodarray"))
            goods.append(goods.length() == 0 ? "" : "@").append(e.getAsJsonObject().get("parent").getAsString())
                    .append("!").append(e.getAsJsonObject().get("num").getAsInt());
        assertEquals("G001!2@G012!1", goods.toString());
        // The address is stored as the joined full line and the memo as bz, and the new order
        // starts unpaid (待付款).
        assertEquals("北京市北京市朝阳区建国路88号1单元101", made.get("address").getAsString());
        assertEquals("工作日送货", made.get("bz").getAsString());
        assertEquals("待付款", made.get("enable").getAsString());
        // Only the ordered lines leave the cart; G002 and the delisted G024 stay.
        assertEquals(0, cartNum("G001") + cartNum("G012"));
        assertEquals(1, cartNum("G002"));
        assertEquals(3, cartNum("G024"));
        // the cart figure (4 pieces on sale) loses the 3 ordered
        assertEquals(1, SharedPreferencesUtils.readCartUnread(o));
        // The kept check states are cleared, and the screen finishes into the order list.
        assertEquals("", SharedPreferencesUtils.readListCheckedStatus(o));
        assertTrue(o.isFinishing());
        assertEquals(OrderListActivity.class.getName(), shadowOf(o).getNextStartedActivity().getComponent().getClassName());
    }
}
