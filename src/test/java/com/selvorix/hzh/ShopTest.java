/*
 * Drives the shop screens under Robolectric against the loopback shop server that AppTestBase
 * starts for each test. Every test signs in, starts an activity and waits on the main looper until
 * server replies fill its lists. It then clicks views and checks the intent each click starts, or
 * the records the server now holds. The helpers read list rows past header and footer views, reach
 * the load-more footer, and take the next started intent while asserting its class. Row texts, ids
 * and counts come from the server's seed data.
 */
package com.selvorix.hzh;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.selvorix.hzh.activities.CartActivity2;
import com.selvorix.hzh.activities.CertificationActivity;
import com.selvorix.hzh.activities.FirstPageWebActivity;
import com.selvorix.hzh.activities.GoodDetailForWebActivity;
import com.selvorix.hzh.activities.GoodsListActivity;
import com.selvorix.hzh.activities.MainActivity;
import com.selvorix.hzh.activities.OrderListActivity;
import com.selvorix.hzh.activities.SearchActivity;
import com.selvorix.hzh.activities.SearchActivity2;
import com.selvorix.hzh.activities.ShopDetailActivity;
import com.selvorix.hzh.frags.Fragment3;
import com.selvorix.hzh.ui.FirstpageHtml5Activity;
import com.selvorix.hzh.ui.Html5Activity;
import com.selvorix.scc.AppTestBase;
import com.selvorix.scc.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopTest extends AppTestBase {

    /**
     * Counts data rows only, because header and footer views sit in the adapter too. For example,
     * an adapter with one header, one footer and 15 goods has count 17, and this gives 15. A list
     * with no adapter yet counts 0.
     */
    private static int rows(ListView lv) {
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    private static String row(ListView lv, int i) {
        // Index i counts from the first data row, and the header count is added to reach the
        // adapter position. A fresh view is built each time, so the text read reflects the
        // adapter's current data.
        View v = lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
        return ((TextView) v.findViewById(R.id.tv_name)).getText().toString();
    }

    /** The XListView's load-more footer ("查看更多"), shown only while load-more is on. */
    private static View footer(ListView lv) {
        // The footer is taken from the adapter's last view, so this relies on the footer being the
        // adapter's final item.
        return lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).findViewById(R.id.xlistview_footer_content);
    }

    private static void tap(AdapterView<?> v, int pos) {
        // The position goes to performItemClick unchanged, so unlike row and rows it counts header
        // views. Idling runs the click's posted work before next reads the started intent.
        v.performItemClick(null, pos, pos);
        idle();
    }

    private static Intent next(Activity a, Class<?> cls) {
        // When nothing was started this is null, and the next line fails with a
        // NullPointerException rather than an assertion message.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void shopHomeShowsBannerNewGoodsAndMenu() throws Exception {
        signIn();
        MainActivity main;
        // the shop tab loads again once its refresh header has scrolled in (500 ms), here while the
        // server still holds the first loads: each reply replaces the goods and banner, none adds
        synchronized (server) {
            // The server's handle method is synchronized on this same object. Holding its monitor
            // therefore leaves every request the tab sends unanswered until the block ends, and
            // both the first loads and the 500 ms reload are answered afterwards.
            main = start(MainActivity.class, new Intent());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // Waits until no OkHttpUtils call is queued or running and the looper is idle, so every
        // reply held above has been applied.
        settle();
        View f3 = null;
        // The shop tab's view is found by fragment class. If no Fragment3 is attached, v stays
        // null and the lookups below throw.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof Fragment3) f3 = f.getView();
        final View v = f3;
        final AdapterView<?> goods = (AdapterView<?>) v.findViewById(R.id.staticGridView);
        final AdapterView<?> menu = (AdapterView<?>) v.findViewById(R.id.staticGridView2);
        // The banner widget's first child is taken as its ViewPager.
        final ViewPager pager = (ViewPager) ((ViewGroup) v.findViewById(R.id.banner)).getChildAt(0);
        // Six matches the cap of six newest goods in the server's newproducts reply. The pager
        // gets its adapter only once the slideshow reply has been applied.
        waitFor(() -> goods.getCount() == 6 && menu.getCount() == 3 && pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("新鲜琯溪蜜柚", ((TextView) goods.getAdapter().getView(0, null, goods).findViewById(R.id.tv_name)).getText());
        assertEquals("日用百货", ((TextView) menu.getAdapter().getView(2, null, menu).findViewById(R.id.tv_name)).getText());

        // The first slide opens a shop and the second an HTML page, so both kinds of slide are
        // exercised.
        pager.getChildAt(0).performClick();
        Intent i = next(main, ShopDetailActivity.class);
        assertEquals("S01", i.getStringExtra("shopId"));
        assertEquals("绿源生鲜", i.getStringExtra("shopName"));
        pager.getChildAt(1).performClick();
        assertEquals("http://app.portal.example/z_html_page/activity/spring.html",
                next(main, FirstpageHtml5Activity.class).getStringExtra("url"));

        tap(goods, 1);
        i = next(main, GoodDetailForWebActivity.class);
        // The server sets parent to the goods id, and the detail URL carries it next to the shop
        // id.
        assertTrue(i.getStringExtra("mUrl").contains("&shop=S01&parent=G016&"));
        tap(menu, 1);
        i = next(main, GoodsListActivity.class);
        // The menu entry's category id and name travel as the type and typeName extras.
        assertEquals("2", i.getStringExtra("type"));
        assertEquals("休闲零食", i.getStringExtra("typeName"));
        v.findViewById(R.id.rel_search).performClick();
        next(main, SearchActivity.class);
        v.findViewById(R.id.iv_menu).performClick();
        next(main, OrderListActivity.class);
        v.findViewById(R.id.tocar).performClick();
        next(main, CartActivity2.class);
    }

    /** Also the paging rule of the lists: a full page of 15 turns load-more on, a shorter one off. */
    @Test
    public void goodsListPagesByFifteen() throws Exception {
        signIn();
        GoodsListActivity a = start(GoodsListActivity.class, new Intent().putExtra("type", "1").putExtra("typeName", "水果生鲜"));
        final ListView lv = (ListView) a.findViewById(R.id.lv1);
        // The server pages lists by 15, so a category with more goods first shows exactly 15 rows.
        waitFor(() -> rows(lv) == 15);
        assertEquals("水果生鲜", text(a, R.id.titlebar_title));
        assertEquals("新鲜红富士苹果", row(lv, 0));
        assertEquals(View.VISIBLE, footer(lv).getVisibility());
        ((View) footer(lv).getParent()).performClick();
        waitFor(() -> rows(lv) == 17);
        assertEquals("新鲜琯溪蜜柚", row(lv, 16));
        assertEquals(View.GONE, footer(lv).getVisibility());
        // Position 16 here is an adapter position with headers counted. The add button below, by
        // contrast, is taken from data row 16, whose goods the cart check expects to be G017.
        tap(lv, 16);
        Intent i = next(a, GoodDetailForWebActivity.class);
        assertTrue(i.getStringExtra("mUrl").startsWith("https://") && i.getStringExtra("mUrl").contains("&shop=S01&parent=G016&"));
        assertEquals("S01", i.getStringExtra("shopId"));

        View add = lv.getAdapter().getView(16 + lv.getHeaderViewsCount(), null, lv).findViewById(R.id.iv_add);
        add.performClick();
        // The first click's reply carries updateGoodsCar's message. Waiting for that toast
        // therefore orders the second click after the first has been applied, and settle then
        // waits out the second reply before the cart is read.
        waitForToast("修改成功");
        add.performClick();
        settle();
        int inCart = 0;
        // Sums num over every cart record for G017, whichever user owns it, so 2 means each of the
        // two clicks added one.
        for (JsonElement c : server.db().getAsJsonArray("cart"))
            if (c.getAsJsonObject().get("parent").getAsString().equals("G017")) inCart += c.getAsJsonObject().get("num").getAsInt();
        assertEquals(2, inCart);
    }

    @Test
    public void shopDetailListsThatShopsGoodsOnSale() throws Exception {
        signIn();
        ShopDetailActivity a = start(ShopDetailActivity.class, new Intent().putExtra("shopId", "S02").putExtra("shopName", "百味零食铺"));
        final ListView lv = (ListView) a.findViewById(R.id.lv1);
        // The expected count is computed from the server's goods with the same filter getGoodsList
        // uses, shop S02 and status Y, so it follows the seed data. It must stay below 15, or rows
        // stops at one page and the wait times out; the hidden footer checked below also depends
        // on that short page.
        int onSale = 0;
        for (JsonElement g : server.db().getAsJsonArray("goods"))
            if (g.getAsJsonObject().get("shop").getAsString().equals("S02") && g.getAsJsonObject().get("status").getAsString().equals("Y")) onSale++;
        final int n = onSale;
        waitFor(() -> rows(lv) == n);
        assertEquals("百味零食铺", text(a, R.id.titlebar_title));
        assertEquals("原味薯片", row(lv, 0));
        assertEquals("薰衣草洗衣液", row(lv, n - 1));
        assertEquals(View.GONE, footer(lv).getVisibility());
    }

    @Test
    public void webScreensLoadTheirPageAndTheBridgeActs() throws Exception {
        signIn();
        String url = "http://app.shop.example/z_html_page/commodity_details/detail_index.html?parent=G001";
        GoodDetailForWebActivity d = start(GoodDetailForWebActivity.class, new Intent().putExtra("mUrl", url));
        assertEquals("商品详情", text(d, R.id.titlebar_title));
        // Each web screen loads the URL from its intent extras unchanged and shows the title it is
        // given or its own.
        assertEquals(url, shadowOf((WebView) d.findViewById(R.id.mWebView)).getLastLoadedUrl());
        Html5Activity h = start(Html5Activity.class, new Intent().putExtra("title", "SCC钱包").putExtra("url", "http://wallet.example"));
        assertEquals("SCC钱包", text(h, R.id.titlebar_title));
        assertEquals("http://wallet.example", shadowOf((WebView) h.findViewById(R.id.mWebView)).getLastLoadedUrl());

        String page = "http://app.portal.example/z_html_page/invite_friends/invite_friends.html?userId=1";
        Intent in = new Intent().putExtra("url", page).putExtra("flag", "1");
        FirstPageWebActivity w = start(FirstPageWebActivity.class, in);
        settle();
        WebView web = (WebView) w.findViewById(R.id.mWebView);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        // The page's bridge object is registered under the name linkAdr. Calling its methods
        // directly does what the page's script would do.
        FirstPageWebActivity.AndroidtoJs js = (FirstPageWebActivity.AndroidtoJs) shadowOf(web).getJavascriptInterface("linkAdr");
        js.shareFriend();
        // No WeChat client is installed under Robolectric, so sharing ends in this toast.
        assertEquals("微信客户端未安装", ShadowToast.getTextOfLatestToast());
        js.perInfo();
        Intent c = shadowOf(w).getNextStartedActivityForResult().intent;
        assertEquals(CertificationActivity.class.getName(), c.getComponent().getClassName());
        // Loading a blank page first proves that the result handler reloads the invite page,
        // rather than the page simply staying loaded.
        web.loadUrl("about:blank");
        shadowOf(w).receiveResult(c, Activity.RESULT_OK, null);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        js.goShopping();
        // goShopping finishes the screen with result code 1.
        assertEquals(1, shadowOf(w).getResultCode());
        assertTrue(w.isFinishing());
        // A fresh activity is started because w has already finished.
        w = start(FirstPageWebActivity.class, in);
        ((FirstPageWebActivity.AndroidtoJs) shadowOf((WebView) w.findViewById(R.id.mWebView)).getJavascriptInterface("linkAdr")).returnBack();
        assertTrue(w.isFinishing());
    }

    @Test
    public void searchKeepsHistoryAndChoosesGoodsOrShops() throws Exception {
        signIn();
        SearchActivity a = start(SearchActivity.class, new Intent().putExtra("menuid", "").putExtra("city", ""));
        EditText auto = (EditText) a.findViewById(R.id.auto);
        ListView lv = (ListView) a.findViewById(R.id.lv);
        // With an empty keyword the search stops at a toast: no history row is stored and nothing
        // is started.
        click(a, R.id.btn_search);
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(lv));
        assertNull(shadowOf(a).getNextStartedActivity());

        click(a, R.id.choose);
        ((ViewGroup) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(1).performClick();
        assertEquals("店铺", text(a, R.id.tv_name));
        auto.setText("绿源");
        click(a, R.id.btn_search);
        Intent i = next(a, SearchActivity2.class);
        assertEquals("绿源", i.getStringExtra("keyword"));
        assertEquals("shopname", i.getStringExtra("type"));

        click(a, R.id.choose);
        ((ViewGroup) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0).performClick();
        assertEquals("商品", text(a, R.id.tv_name));
        auto.setText("新鲜");
        click(a, R.id.btn_search);
        assertEquals("name", next(a, SearchActivity2.class).getStringExtra("type"));
        // Searching the same keyword again adds no second row. The history keeps 新鲜 once, newest
        // first, so 2 rows remain.
        click(a, R.id.btn_search);
        next(a, SearchActivity2.class);
        assertEquals(2, rows(lv));
        assertEquals("新鲜", row(lv, 0));
        assertEquals("绿源", row(lv, 1));

        // This list has no header, since position 1 and row 1 are both 绿源. A history click
        // searches again with that keyword.
        tap(lv, 1);
        assertEquals("绿源", next(a, SearchActivity2.class).getStringExtra("keyword"));
        // The view after the last record clears the history when clicked. Afterwards no record row
        // is counted, and the adapter's first view shows the empty-history text.
        lv.getAdapter().getView(2, null, lv).performClick();
        assertEquals(0, rows(lv));
        assertEquals("暂无搜索记录", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_name)).getText());
    }

    @Test
    public void searchResultsPageAndOpenGoodsOrShop() throws Exception {
        signIn();
        SearchActivity2 a = start(SearchActivity2.class, new Intent().putExtra("keyword", "新鲜").putExtra("type", "name"));
        final ListView lv = (ListView) a.findViewById(R.id.lv);
        // A keyword search pages by 15, like the goods lists.
        waitFor(() -> rows(lv) == 15);
        assertEquals("新鲜", text(a, R.id.auto));
        View r = lv.getAdapter().getView(1, null, lv);
        assertEquals("新鲜红富士苹果", ((TextView) r.findViewById(R.id.tv_name)).getText());
        // Each result row shows the shop name beside the goods name, taken from the shopname field
        // the server adds.
        assertEquals("绿源生鲜", ((TextView) r.findViewById(R.id.tv_shopname)).getText());
        ((View) footer(lv).getParent()).performClick();
        waitFor(() -> rows(lv) == 17);
        assertEquals("新鲜琯溪蜜柚", row(lv, 16));
        tap(lv, 2);
        String url = next(a, GoodDetailForWebActivity.class).getStringExtra("mUrl");
        assertTrue(url, url.startsWith("https://") && url.contains("&shop=S01&parent=G002&"));

        final SearchActivity2 s = start(SearchActivity2.class, new Intent().putExtra("keyword", "百味").putExtra("type", "shopname"));
        final ListView sl = (ListView) s.findViewById(R.id.lv);
        // A shop-name search keeps one row per shop, so a keyword matching one shop yields a
        // single row however many of its goods are on sale.
        waitFor(() -> rows(sl) == 1);
        assertEquals("百味零食铺", row(sl, 0));
        tap(sl, 1);
        Intent i = next(s, ShopDetailActivity.class);
        assertEquals("S02", i.getStringExtra("shopId"));
        assertEquals("百味零食铺", i.getStringExtra("shopName"));

        final SearchActivity2 empty = start(SearchActivity2.class, new Intent().putExtra("keyword", "榴莲蛋糕").putExtra("type", "name"));
        // With no match the list stays empty and the empty view is shown instead.
        waitFor(() -> empty.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
    }
}
