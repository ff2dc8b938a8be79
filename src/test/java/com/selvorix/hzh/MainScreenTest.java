/*
 * Checks the main screen's bottom-navigation pages, the points home (Fragment1), achievements
 * (Fragment2) and profile (Fragment4), plus the leaderboard and quick pickup screens. startMain
 * stores the activity in main, which view, text, tab and badgeHidden all read, so it must run
 * before them; view finds a fragment by class among the support fragments. Tests change rows in
 * server.db() and then make a screen reload, by a tab switch, a refresh, a delivered result or a
 * fresh start, to see the change. Real view animations are on for each test so Fragment1's endless
 * animation cannot keep settle running.
 */
package com.selvorix.hzh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.ShapeBadgeItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selvorix.hzh.activities.ContributionActivity;
import com.selvorix.hzh.activities.FirstPageWebActivity;
import com.selvorix.hzh.activities.GetUpWebActivity;
import com.selvorix.hzh.activities.MainActivity;
import com.selvorix.hzh.activities.MyInfoActivity;
import com.selvorix.hzh.activities.OrderListActivity;
import com.selvorix.hzh.activities.QuickPickupActivity;
import com.selvorix.hzh.activities.SettingActivity;
import com.selvorix.hzh.frags.Fragment1;
import com.selvorix.hzh.frags.Fragment2;
import com.selvorix.hzh.frags.Fragment4;
import com.selvorix.hzh.ui.Html5Activity;
import com.selvorix.hzh.ui.SCCForWebActivity;
import com.selvorix.scc.AppTestBase;
import com.selvorix.scc.Global;
import com.selvorix.scc.R;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestBase {

    /**
     * Set by startMain, and read by the helpers below.
     */
    private MainActivity main;

    /** Fragment1's endless pulse (an AnimationSet around an INFINITE scale) would keep Robolectric's
     *  stepped animations running forever; the real ones only run as frames are drawn. */
    @Before
    public void realAnimations() {
        ShadowView.setUseRealViewAnimations(true);
    }

    @After
    public void steppedAnimations() throws Exception {
        // settle runs while real animations are still on; then the static Robolectric switch is
        // put back for other test classes.
        settle();
        ShadowView.setUseRealViewAnimations(false);
    }

    /** Starts the main screen and waits for its loads and its update check. */
    private MainActivity startMain() throws Exception {
        main = start(MainActivity.class, new Intent());
        settle();
        return main;
    }

    /**
     * Returns the view with this id inside the first attached fragment of class cls; a missing
     * fragment fails the test with its class name, and a fragment without a view throws
     * NullPointerException.
     */
    private View view(Class<? extends Fragment> cls, int id) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError(cls.getName());
    }

    private String text(Class<? extends Fragment> cls, int id) {
        return ((TextView) view(cls, id)).getText().toString();
    }

    /**
     * Builds row i of an adapter view fresh and reads one TextView from it.
     */
    private static String row(AdapterView<?> list, int i, int id) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Pops the next started intent, asserts its target class and returns it for checks on its
     * extras.
     */
    private static Intent next(Activity a, Class<?> cls) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private JsonObject user(int i) {
        return server.db().getAsJsonArray("users").get(i).getAsJsonObject();
    }

    /**
     * Counts the stored balls owned by userId.
     */
    private int balls(String userId) {
        int n = 0;
        for (JsonElement e : server.db().getAsJsonArray("balls")) {
            n += e.getAsJsonObject().get("userId").getAsString().equals(userId) ? 1 : 0;
        }
        return n;
    }

    /**
     * Clicks the i-th bottom navigation item and idles the main looper so the pager switch and tab
     * listeners run.
     */
    private void tab(int i) {
        ViewGroup tabs = (ViewGroup) main.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        tabs.getChildAt(i).performClick();
        idle();
    }

    /**
     * Reads MainActivity's private shapeBadgeItem by reflection to tell whether the navigation
     * badge is hidden.
     */
    private boolean badgeHidden() throws Exception {
        java.lang.reflect.Field f = MainActivity.class.getDeclaredField("shapeBadgeItem");
        f.setAccessible(true);
        return ((ShapeBadgeItem) f.get(main)).isHidden();
    }

    @Test
    public void tabsShowTheirPagesAndBackTwiceLeaves() throws Exception {
        signIn();
        startMain();
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_home);
        // tv_2 shows user 1's rank; setting that user's contribution to 10 and reselecting the tab
        // makes Fragment2 reload, moving the rank from 1 to 4.
        waitFor(() -> text(Fragment2.class, R.id.tv_2).equals("1"));
        user(0).addProperty("contribution", 10);
        tab(1);
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> text(Fragment2.class, R.id.tv_2).equals("4"));
        tab(3);
        assertEquals(3, pager.getCurrentItem());
        tab(0);
        assertEquals(0, pager.getCurrentItem());

        ShadowActivity shadow = shadowOf(main);
        // The first back press only shows the press-again toast. Idling 2.1 s lets that press
        // expire, so the next press counts as a first one again, and only a second press right
        // after it moves the task to back.
        main.onBackPressed();
        assertEquals(main.getString(R.string.pressagain), ShadowToast.getTextOfLatestToast());
        assertFalse(shadow.isTaskMovedToBack());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(shadow.isTaskMovedToBack());
        main.onBackPressed();
        assertTrue(shadow.isTaskMovedToBack());
    }

    @Test
    public void updateCheckMarksTheNewVersion() throws Exception {
        signIn();
        startMain();
        // An offered version 1.1 shows the marker in the profile page, the navigation badge and an
        // update dialog; opening tab 3 hides the badge.
        waitFor(() -> view(Fragment4.class, R.id.iv_havenew).getVisibility() == View.VISIBLE);
        assertFalse(badgeHidden());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 1.1", shadowOf(dialog).getTitle().toString());
        assertEquals("1. 新增好友功能\n2. 修复已知问题", shadowOf(dialog).getMessage().toString());
        tab(3);
        assertTrue(badgeHidden());

        // With the dialog record reset and VersionCode at 1, a fresh main screen must hide both
        // marks; waiting for Fragment1's points as well shows the screen finished loading before
        // the absent dialog is asserted.
        ShadowAlertDialog.reset();
        server.db().getAsJsonObject("version").addProperty("VersionCode", 1);
        startMain();
        waitFor(() -> badgeHidden() && view(Fragment4.class, R.id.iv_havenew).getVisibility() == View.GONE
                && text(Fragment1.class, R.id.tv_jifen).equals("120.5"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void energyHomeCollectsOneBallAndThenAll() throws Exception {
        signIn();
        startMain();
        final ViewGroup water = (ViewGroup) view(Fragment1.class, R.id.wv_water);
        // The user has 5 days left and four balls; ball 0 is worth 1.5 and ball 3 is worth 3.2.
        waitFor(() -> text(Fragment1.class, R.id.tv_day).equals("剩余5天") && water.getChildCount() == 4);
        assertEquals("120.5", text(Fragment1.class, R.id.tv_jifen));
        assertEquals("320", text(Fragment1.class, R.id.tv_gongxian));
        assertEquals("1.5", ((TextView) water.getChildAt(0)).getText().toString());
        assertEquals("3.2", ((TextView) water.getChildAt(3)).getText().toString());
        assertEquals(View.GONE, view(Fragment1.class, R.id.rel_create).getVisibility());

        // Tapping one ball adds its 1.5 to 120.5, giving 122, and removes the ball on screen and
        // on the server.
        water.getChildAt(0).performClick();
        waitFor(() -> text(Fragment1.class, R.id.tv_jifen).equals("122"));
        assertEquals(3, water.getChildCount());
        assertEquals(3, balls("1"));

        // iv_p3 collects the other three balls: 122 + 6 = 128 is stored as the user's cash, the
        // water area empties and rel_create appears, while user 3's ball is untouched.
        view(Fragment1.class, R.id.iv_p3).performClick();
        waitFor(() -> text(Fragment1.class, R.id.tv_jifen).equals("128")
                && view(Fragment1.class, R.id.rel_create).getVisibility() == View.VISIBLE);
        assertEquals(0, water.getChildCount());
        assertEquals(0, balls("1"));
        assertEquals(128.0, user(0).get("cash").getAsDouble(), 0.001);
        assertEquals(1, balls("3"));
    }

    @Test
    public void energyHomeOpensItsPages() throws Exception {
        signIn();
        startMain();
        String me = "?userId=1&guid=" + Global.user.getGuid();
        // Each page URL carries the user id and guid, and the invite page also takes source=1; the
        // first two entries open with flag 0, the rest with flag 1.
        int[] ids = {R.id.rel_1, R.id.rel_2, R.id.iv_p1, R.id.iv_p2};
        String[] pages = {"available_integral.html" + me, "contribution_value.html" + me,
                "enhance_value.html" + me, "invite_friends.html" + me + "&source=1"};
        for (int i = 0; i < ids.length; i++) {
            view(Fragment1.class, ids[i]).performClick();
            Intent intent = next(main, FirstPageWebActivity.class);
            assertTrue(intent.getStringExtra("url"), intent.getStringExtra("url").startsWith("https://")
                    && intent.getStringExtra("url").endsWith("/" + pages[i]));
            assertEquals(i < 2 ? "0" : "1", intent.getStringExtra("flag"));
        }
    }

    @Test
    public void noDaysLeftOpensQuickPickup() throws Exception {
        // This user has no days left, so iv_p3 opens quick pickup instead of collecting; the
        // RESULT_OK reply makes the screen reload the points, now 108 on the server.
        signIn("13800000002", "abc123");
        startMain();
        waitFor(() -> text(Fragment1.class, R.id.tv_day).equals("剩余0天")
                && view(Fragment1.class, R.id.rel_create).getVisibility() == View.VISIBLE);
        assertEquals("8", text(Fragment1.class, R.id.tv_jifen));
        view(Fragment1.class, R.id.iv_p3).performClick();
        Intent intent = next(main, QuickPickupActivity.class);
        user(1).addProperty("cash", 108.0);
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        waitFor(() -> text(Fragment1.class, R.id.tv_jifen).equals("108"));
    }

    @Test
    public void achievementsShowTopThreeMyRankingAndOtherApplications() throws Exception {
        signIn();
        startMain();
        final AdapterView<?> top = (AdapterView<?>) view(Fragment2.class, R.id.slv);
        final AdapterView<?> apps = (AdapterView<?>) view(Fragment2.class, R.id.slv2);
        // Waits for both lists and the contribution figure 320; the top list holds three entries,
        // and tv_2 and tv_4 show 1 and 4.
        waitFor(() -> top.getAdapter() != null && apps.getAdapter() != null && text(Fragment2.class, R.id.tv_6).equals("320"));
        assertEquals(3, top.getAdapter().getCount());
        assertEquals("张三", row(top, 0, R.id.tv_name));
        assertEquals("王五", row(top, 1, R.id.tv_name));
        assertEquals("80", row(top, 2, R.id.tv_num));
        assertEquals("1", text(Fragment2.class, R.id.tv_2));
        assertEquals("4", text(Fragment2.class, R.id.tv_4));

        assertEquals(3, apps.getAdapter().getCount());
        assertEquals("SCC兑换", row(apps, 2, R.id.tv_name));
        String me = "?userId=1&guid=" + Global.user.getGuid();
        // Item 0 opens Html5Activity with the URL stored for it, and item 1 opens
        // GetUpWebActivity; item 2 opens SCCForWebActivity, which reads its URL from mUrl and also
        // gets a title.
        shadowOf(apps).performItemClick(0);
        assertEquals("http://wallet.example", next(main, Html5Activity.class).getStringExtra("url"));
        shadowOf(apps).performItemClick(1);
        String url = next(main, GetUpWebActivity.class).getStringExtra("url");
        assertTrue(url, url.startsWith("https://") && url.endsWith("aboard_index.html" + me));
        shadowOf(apps).performItemClick(2);
        Intent intent = next(main, SCCForWebActivity.class);
        url = intent.getStringExtra("mUrl");
        assertTrue(url, url.startsWith("https://") && url.endsWith("exchange_scc.html" + me));
        assertEquals("SCC兑换", intent.getStringExtra("title"));

        view(Fragment2.class, R.id.tv2).performClick();
        next(main, ContributionActivity.class);

        // a first ranking reply without its data leaves the figures unset, and the rest loads
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        // The interceptor rewrites only /myRanking replies to result 1 with no data; the client is
        // put back in finally because OkHttpUtils keeps it for every later request.
        OkHttpUtils.initClient(client.newBuilder().addInterceptor(chain -> {
            okhttp3.Response r = chain.proceed(chain.request());
            return chain.request().url().encodedPath().endsWith("/myRanking") ? r.newBuilder()
                    .body(ResponseBody.create(r.body().contentType(), "{\"result\":1,\"msg\":\"\"}")).build() : r;
        }).build());
        try {
            startMain();
        } finally {
            OkHttpUtils.initClient(client);
        }
        // The top list still loads its three rows while the ranking reply is cut short.
        assertEquals(3, ((AdapterView<?>) view(Fragment2.class, R.id.slv)).getAdapter().getCount());
    }

    @Test
    public void leaderboardShowsTheFullRanking() throws Exception {
        signIn();
        ContributionActivity activity = start(ContributionActivity.class, new Intent());
        final AdapterView<?> lv = (AdapterView<?>) activity.findViewById(R.id.lv);
        // Rows start at position 1 behind a header, and ranks show two digits, as in 04.
        waitFor(() -> lv.getAdapter() != null);
        assertEquals("贡献值排行榜", text(activity, R.id.titlebar_title));
        String[] names = {"张三", "王五", "李四", "赵六"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], row(lv, i + 1, R.id.tv_name));
        }
        assertEquals("04", row(lv, 4, R.id.tv_top));
        assertEquals("40", row(lv, 4, R.id.tv_num));

        // Raising user 3 to 500 and refreshing moves that user to the top, and the user who was
        // third moves down to fourth.
        user(3).addProperty("contribution", 500);
        activity.onRefresh();
        waitFor(() -> row(lv, 1, R.id.tv_name).equals("赵六"));
        assertEquals("04", row(lv, 4, R.id.tv_top));
        assertEquals("李四", row(lv, 4, R.id.tv_name));
    }

    @Test
    public void profileTabShowsTheUserAndOpensItsRows() throws Exception {
        signIn();
        startMain();
        assertEquals("张三", text(Fragment4.class, R.id.tv_name));
        assertEquals("13800000001", text(Fragment4.class, R.id.tv_phonenumber));
        // r1, r2 and r5 open their screens; r4 builds an ACTION_DIAL intent, which opens the
        // dialer without placing a call.
        view(Fragment4.class, R.id.r1).performClick();
        next(main, MyInfoActivity.class);
        view(Fragment4.class, R.id.r2).performClick();
        next(main, OrderListActivity.class);
        view(Fragment4.class, R.id.r4).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        view(Fragment4.class, R.id.r5).performClick();
        next(main, SettingActivity.class);
    }

    @Test
    public void quickPickupShowsPricesAndPayWaysButPayIsNotOpen() throws Exception {
        signIn("13800000002", "abc123");
        QuickPickupActivity activity = start(QuickPickupActivity.class, new Intent());
        final AdapterView<?> grid = (AdapterView<?>) activity.findViewById(R.id.staticGridView);
        final AdapterView<?> ways = (AdapterView<?>) activity.findViewById(R.id.slv);
        waitFor(() -> grid.getAdapter() != null && ways.getAdapter() != null);
        // Prices come as three grid entries with the first selected and ¥10 shown; choosing entry
        // 1 shows ¥30.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("¥10", text(activity, R.id.tv_money));
        assertEquals("领取550聚能值", row(grid, 2, R.id.tv_2));
        shadowOf(grid).performItemClick(1);
        assertEquals("¥30", text(activity, R.id.tv_money));

        assertEquals(2, ways.getAdapter().getCount());
        assertEquals("微信支付", row(ways, 0, R.id.tv_name));
        assertEquals("支付宝支付", row(ways, 1, R.id.tv_name));
        // Choosing a pay way checks its radio button.
        shadowOf(ways).performItemClick(1);
        assertTrue(((RadioButton) ways.getAdapter().getView(1, null, ways).findViewById(R.id.id_select)).isChecked());

        // Pay is switched off: there is only a toast, no new order is stored and the user's cash
        // stays 8.
        click(activity, R.id.tv_pay);
        assertEquals("此功能暂未开放", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(4, server.db().getAsJsonArray("orders").size());
        assertEquals(8.0, user(1).get("cash").getAsDouble(), 0.001);

        // no prices: the pay ways still come
        server.db().add("prices", new JsonArray());
        // With the prices list replaced by an empty array the grid gets no adapter, while the pay
        // ways load anyway.
        QuickPickupActivity empty = start(QuickPickupActivity.class, new Intent());
        settle();
        assertNull(((AdapterView<?>) empty.findViewById(R.id.staticGridView)).getAdapter());
        assertEquals(2, ((AdapterView<?>) empty.findViewById(R.id.slv)).getAdapter().getCount());
    }
}
