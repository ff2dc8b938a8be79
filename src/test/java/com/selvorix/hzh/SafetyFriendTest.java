/*
 * Robolectric tests cover the safety screen (real-name certification, setting, resetting and
 * changing the pay password, changing the login password) and the friends screens (search and add,
 * agree, ignore, delete). Each test signs in as one seeded user, drives activities directly, and
 * checks both the views and the server's `users` and `friends` tables. Robolectric does not
 * deliver activity results by itself. So when one screen starts another for a result, the test
 * reads the launch with `getNextStartedActivityForResult`, starts the child from that intent, and
 * feeds the child's result code back with `receiveResult`.
 */
package com.selvorix.hzh;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selvorix.hzh.activities.CertificationActivity;
import com.selvorix.hzh.activities.CertificationActivity2;
import com.selvorix.hzh.activities.ChangePasswordActivity;
import com.selvorix.hzh.activities.ChangePayPasswordActivity;
import com.selvorix.hzh.activities.ForgetPayPasswordActivity;
import com.selvorix.hzh.activities.FriendAddActivity;
import com.selvorix.hzh.activities.FriendsActivity;
import com.selvorix.hzh.activities.LoginActivity;
import com.selvorix.hzh.activities.MainActivity;
import com.selvorix.hzh.activities.SafetyActivity;
import com.selvorix.hzh.activities.SettingActivity;
import com.selvorix.hzh.entities.Friend;
import com.selvorix.hzh.frags.Fragment4;
import com.selvorix.hzh.ui.ConfirmDialog;
import com.selvorix.hzh.ui.XSwipeListView;
import com.selvorix.hzh.utils.SharedPreferencesUtils;
import com.selvorix.scc.AppTestBase;
import com.selvorix.scc.Global;
import com.selvorix.scc.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SafetyFriendTest extends AppTestBase {

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * `i` is the position in the `users` array, not the `userId`. For example, `user(1)` is the
     * second seeded user.
     */
    private JsonObject user(int i) {
        return server.db().getAsJsonArray("users").get(i).getAsJsonObject();
    }

    /**
     * Returns the `type` of the first `friends` entry with this `fid`, or null when none exists.
     * Null is how a test checks that a deletion removed the row.
     */
    private String relation(String fid) {
        for (JsonElement e : server.db().getAsJsonArray("friends")) {
            if (e.getAsJsonObject().get("fid").getAsString().equals(fid)) {
                return e.getAsJsonObject().get("type").getAsString();
            }
        }
        return null;
    }

    private static String started(IntentForResult r) {
        // The regex strips everything up to the last dot, leaving the simple class name. A missing
        // flag extra prints as "null", so a launch with request code 10 reads "10
        // CertificationActivity null".
        return r.requestCode + " " + r.intent.getComponent().getClassName().replaceAll(".*\\.", "") + " " + r.intent.getStringExtra("flag");
    }

    @Test
    public void certifiesFromTheSafetyScreenAndShowsTheMaskedId() throws Exception {
        signIn("13800000002", "abc123");
        SafetyActivity s = start(SafetyActivity.class, new Intent());
        click(s, R.id.r1);
        IntentForResult r = shadowOf(s).getNextStartedActivityForResult();
        assertEquals("10 CertificationActivity null", started(r));
        // The first id below has 17 digits and is rejected with a toast. The 18-digit one is
        // accepted, the screen finishes, and the user row gets `blCertifica` "1" and the id.
        CertificationActivity a = start(CertificationActivity.class, r.intent);
        type(a, R.id.et1, "李四");
        type(a, R.id.et2, "11010119950101234");
        click(a, R.id.submit);
        assertEquals(a.getString(R.string.certi_4), ShadowToast.getTextOfLatestToast());
        type(a, R.id.et2, "110101199501012345");
        click(a, R.id.submit);
        waitFor(a::isFinishing);
        assertEquals("1", user(1).get("blCertifica").getAsString());
        assertEquals("110101199501012345", user(1).get("idcard").getAsString());
        // Returning the child's result code makes the safety screen reload and show the certified
        // label. The next click on `r1` then opens the read-only certificate screen instead of the
        // form.
        shadowOf(s).receiveResult(r.intent, shadowOf(a).getResultCode(), null);
        idle();
        assertEquals("已实名", text(s, R.id.tv_1));
        click(s, R.id.r1);
        CertificationActivity2 b = start(CertificationActivity2.class, shadowOf(s).getNextStartedActivity());
        assertEquals("李四", text(b, R.id.tv_1));
        // The masked id keeps the first four and last four of the 18 characters and puts ten stars
        // in between.
        assertEquals("1101**********2345", text(b, R.id.tv_2));
    }

    @Test
    public void safetyRowsFollowCertificationAndPayPassword() throws Exception {
        signIn("13800000002", "abc123");
        SafetyActivity a = start(SafetyActivity.class, new Intent());
        // The second user is not certified. Tapping the pay-password row only toasts and starts
        // nothing.
        assertEquals("未实名", text(a, R.id.tv_1));
        click(a, R.id.r2);
        assertEquals(a.getString(R.string.paypwd_5), ShadowToast.getTextOfLatestToast());

        signIn("13800000003", "qwe123");
        final SafetyActivity s = start(SafetyActivity.class, new Intent());
        // Click listeners are attached only after the user info loads, so the test waits for them
        // before clicking.
        waitFor(() -> s.findViewById(R.id.r2).hasOnClickListeners());
        // The third user is certified but has no pay password yet, so the reset row `r3` stays
        // hidden.
        assertEquals(View.GONE, s.findViewById(R.id.r3).getVisibility());
        click(s, R.id.r1);
        assertEquals(CertificationActivity2.class.getName(),
                shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        click(s, R.id.r2);
        IntentForResult r = shadowOf(s).getNextStartedActivityForResult();
        // With no pay password, `r2` opens the set-password screen with flag "1" and request code
        // 100.
        assertEquals("100 ForgetPayPasswordActivity 1", started(r));
        user(2).addProperty("paypwd", "135790");
        // A pay password is written straight into the table, then result code 100 is returned. The
        // screen reloads, shows `r3` and relabels `r2`, and from then on `r2` opens the change
        // screen and `r3` opens the reset screen with flag "2".
        shadowOf(s).receiveResult(r.intent, 100, null);
        waitFor(() -> s.findViewById(R.id.r3).getVisibility() == View.VISIBLE);
        assertEquals(s.getString(R.string.paypwd_11), text(s, R.id.tv_2));
        click(s, R.id.r2);
        assertEquals(ChangePayPasswordActivity.class.getName(),
                shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        click(s, R.id.r3);
        assertEquals("2", shadowOf(s).getNextStartedActivity().getStringExtra("flag"));
    }

    @Test
    public void setsAndResetsThePayPassword() throws Exception {
        signIn("13800000003", "qwe123");
        // Flag "1" selects the set-password title and flow. Finishing returns result code 100,
        // which is the code the safety screen above reacts to.
        ForgetPayPasswordActivity a = start(ForgetPayPasswordActivity.class, new Intent().putExtra("flag", "1"));
        assertEquals("设置支付密码", text(a, R.id.titlebar_title));
        type(a, R.id.et_idnum, "310101198805052345");
        type(a, R.id.et1, "135790");
        type(a, R.id.et2, "135790");
        click(a, R.id.btn_ok);
        waitFor(a::isFinishing);
        assertEquals(100, shadowOf(a).getResultCode());
        assertEquals("135790", user(2).get("paypwd").getAsString());
        // Flag "2" selects the reset title instead.
        ForgetPayPasswordActivity reset = start(ForgetPayPasswordActivity.class, new Intent().putExtra("flag", "2"));
        assertEquals("忘记支付密码", text(reset, R.id.titlebar_title));
    }

    @Test
    public void changesThePayPassword() throws Exception {
        signIn();
        ChangePayPasswordActivity a = start(ChangePayPasswordActivity.class, new Intent());
        // The first field holds the current pay password and the second holds the new one. Success
        // finishes the screen.
        type(a, R.id.et1, "666666");
        type(a, R.id.et2, "135246");
        click(a, R.id.btn_ok);
        waitForToast("修改交易密码成功");
        assertTrue(a.isFinishing());
        assertEquals("135246", user(0).get("paypwd").getAsString());
    }

    @Test
    public void changesTheLoginPasswordAndSignsOut() throws Exception {
        signIn();
        // The chain main → settings → safety (request code 200) → change password is opened one
        // step at a time, so the sign-out can be followed back up through every level.
        MainActivity main = start(MainActivity.class, new Intent());
        SettingActivity set = start(SettingActivity.class, new Intent());
        click(set, R.id.r1);
        IntentForResult toSafety = shadowOf(set).getNextStartedActivityForResult();
        SafetyActivity s = start(SafetyActivity.class, toSafety.intent);
        click(s, R.id.r4);
        IntentForResult r = shadowOf(s).getNextStartedActivityForResult();
        assertEquals("200 ChangePasswordActivity null", started(r));
        ChangePasswordActivity a = start(ChangePasswordActivity.class, r.intent);
        assertEquals("13800000001", text(a, R.id.tv_phonenum));
        type(a, R.id.et1, "123456");
        type(a, R.id.et2, "abc789");
        click(a, R.id.btn_ok);
        // A successful change clears `Global.user` and starts the login screen.
        waitFor(() -> Global.user == null);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Each result is passed up one level, child first. Afterwards the safety, settings and
        // main screens are all finishing, and the new password signs in.
        shadowOf(s).receiveResult(r.intent, shadowOf(a).getResultCode(), null);
        shadowOf(set).receiveResult(toSafety.intent, shadowOf(s).getResultCode(), null);
        idle();
        assertTrue(s.isFinishing() && set.isFinishing() && main.isFinishing());
        assertEquals("张三", signIn("13800000001", "abc789").getMemname());
    }

    @Test
    public void addsAFriendByPhone() throws Exception {
        signIn();
        final FriendAddActivity a = start(FriendAddActivity.class, new Intent());
        type(a, R.id.searchPhonenum, "13800000004");
        click(a, R.id.search);
        // The result panel becomes visible only after the search by phone finds a user.
        waitFor(() -> a.findViewById(R.id.rel).getVisibility() == View.VISIBLE);
        assertEquals("赵六", text(a, R.id.name));
        assertEquals("13800000004", text(a, R.id.phone));
        click(a, R.id.addF);
        waitForToast("好友请求已发送");
        // Index 2 is the new entry after the two seeded ones. "1 4 1" reads as from user 1, to
        // user 4, type 1 (a pending request).
        JsonObject rel = server.db().getAsJsonArray("friends").get(2).getAsJsonObject();
        assertEquals("1 4 1", rel.get("from").getAsString() + " " + rel.get("to").getAsString() + " "
                + rel.get("type").getAsString());
    }

    @Test
    public void friendsScreenFromTheProfileTabListsAgreesAndDeletes() throws Exception {
        signIn();
        MainActivity main = start(MainActivity.class, new Intent());
        // The friends screen is reached by clicking `r3` in the profile tab fragment, and then
        // started from the intent that click recorded.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof Fragment4) f.getView().findViewById(R.id.r3).performClick();
        FriendsActivity a = start(FriendsActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("我的好友", text(a, R.id.titlebar_title));
        XSwipeListView lv = (XSwipeListView) a.findViewById(R.id.lv);
        // The list adapter wraps the friends adapter with header views. Child 1 of the list is the
        // nested list of friend requests, read below as `applies`.
        final ListAdapter friends = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        waitFor(() -> friends.getCount() == 1);
        View row = friends.getView(0, null, lv);
        assertEquals("王五 150", ((TextView) row.findViewById(R.id.tv_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_num)).getText());
        // `iv` is visible for the one seeded friend here and gone for a friend added by agreeing.
        // The assertions only show that the two cases differ.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv).getVisibility());
        ListView applies = (ListView) lv.getChildAt(1);
        assertEquals(2, applies.getCount());
        View request = applies.getAdapter().getView(1, null, applies);
        assertEquals("李四 13800000002", ((TextView) request.findViewById(R.id.name)).getText() + " "
                + ((TextView) request.findViewById(R.id.phone)).getText());
        // Agreeing to the second request adds that user as the second friend and relabels its
        // button.
        request.findViewById(R.id.addF).performClick();
        waitFor(() -> friends.getCount() == 2);
        assertEquals("李四", ((Friend) friends.getItem(1)).getMemname());
        assertEquals(View.GONE, friends.getView(1, null, lv).findViewById(R.id.iv).getVisibility());
        assertEquals("已添加", ((TextView) applies.getAdapter().getView(1, null, applies).findViewById(R.id.addF)).getText().toString());

        // Delete asks through a confirm dialog first. Confirming removes entry F1 from the server,
        // and the remaining friend moves up to index 0.
        friends.getView(0, null, lv).findViewById(R.id.delete).performClick();
        idle();
        shown(ConfirmDialog.class).findViewById(R.id.dialog_confirm_yes).performClick();
        waitForToast("删除成功");
        assertNull(relation("F1"));
        assertEquals("李四", ((Friend) friends.getItem(0)).getMemname());

        click(a, R.id.itv_2);
        IntentForResult add = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("1 FriendAddActivity null", started(add));
        server.db().getAsJsonArray("friends").add(new JsonParser().parse("{\"fid\":\"F9\",\"from\":\"4\",\"to\":\"1\",\"type\":\"1\"}"));
        // A cancelled result from the add screen still reloads the requests, so the request
        // injected meanwhile shows up.
        shadowOf(a).receiveResult(add.intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> ((Friend) applies.getAdapter().getItem(1)).getMemname().equals("赵六"));
    }

    @Test
    public void friendRequestsAreIgnored() throws Exception {
        signIn();
        server.db().getAsJsonArray("friends").add(new JsonParser().parse("{\"fid\":\"F9\",\"from\":\"4\",\"to\":\"1\",\"type\":\"1\"}"));
        FriendsActivity a = start(FriendsActivity.class, new Intent());
        XSwipeListView lv = (XSwipeListView) a.findViewById(R.id.lv);
        // The seeded requests plus injected F9 make three. Index 0 is already agreed, so its
        // ignore button is hidden.
        waitFor(() -> ((ListView) lv.getChildAt(1)).getCount() == 3);
        final ListView applies = (ListView) lv.getChildAt(1);
        View added = applies.getAdapter().getView(0, null, applies);
        assertEquals("已添加", ((TextView) added.findViewById(R.id.addF)).getText().toString());
        assertEquals(View.GONE, added.findViewById(R.id.unaddF).getVisibility());
        // Ignoring the third request sets its type to "3" and changes its label. The row still
        // stays in the list.
        applies.getAdapter().getView(2, null, applies).findViewById(R.id.unaddF).performClick();
        waitForToast("已忽略");
        waitFor(() -> ((Friend) applies.getAdapter().getItem(2)).getType().equals("3"));
        assertEquals("已忽略", ((TextView) applies.getAdapter().getView(2, null, applies).findViewById(R.id.addF)).getText().toString());
        // a pending row reused for the ignored one agrees to nothing
        View reused = applies.getAdapter().getView(2, applies.getAdapter().getView(1, null, applies), applies);
        reused.findViewById(R.id.addF).performClick();
        settle();
        // F2 is still pending ("1") and F9 is still ignored ("3"), so the recycled view sent no
        // agree request.
        assertEquals("1 3", relation("F2") + " " + relation("F9"));
    }

    @Test
    public void passwordAndCartFigureRules() throws Exception {
        signIn();
        ChangePasswordActivity a = start(ChangePasswordActivity.class, new Intent());
        type(a, R.id.et1, "123456");
        type(a, R.id.et2, "111111");
        click(a, R.id.btn_ok);
        // Each rejected new password only toasts, and the user stays signed in.
        assertEquals(a.getString(R.string.reg_str26), ShadowToast.getTextOfLatestToast());
        type(a, R.id.et2, "12345");
        click(a, R.id.btn_ok);
        assertEquals(a.getString(R.string.reg_str15), ShadowToast.getTextOfLatestToast());
        assertNotNull(Global.user);
        // An empty id gives null rather than a masked string.
        assertNull(CertificationActivity2.idCardReplaceWithStar(""));
        // A negative unread count reads back as 0, while a positive count like 4 reads back
        // unchanged.
        SharedPreferencesUtils.keepCartUnread(a, -3);
        assertEquals(0, SharedPreferencesUtils.readCartUnread(a));
        SharedPreferencesUtils.keepCartUnread(a, 4);
        assertEquals(4, SharedPreferencesUtils.readCartUnread(a));
    }
}
