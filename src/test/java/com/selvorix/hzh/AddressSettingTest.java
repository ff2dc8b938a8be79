/*
 * Exercises the address book, the add and edit address screens, settings, about, and the profile
 * info and edit screens against the AppTestBase test server, checking both what each screen shows
 * and what lands in server.db(). The helpers read the server's JSON rows directly, so a test can
 * change those objects in place to set up a later step. Every test except the about test signs in
 * first and then starts a screen. It then waits with waitFor, waitForToast, settle or idle for
 * background loads and replies before asserting. State carries between steps through the server
 * database and the static Global.user.
 */
package com.selvorix.hzh;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selvorix.hzh.activities.AboutUsActivity;
import com.selvorix.hzh.activities.AddAddressActivity;
import com.selvorix.hzh.activities.LoginActivity;
import com.selvorix.hzh.activities.MainActivity;
import com.selvorix.hzh.activities.ModifyAddressActivity;
import com.selvorix.hzh.activities.MyAddressActivity;
import com.selvorix.hzh.activities.MyInfoActivity;
import com.selvorix.hzh.activities.MyInfoEditActivity;
import com.selvorix.hzh.activities.SettingActivity;
import com.selvorix.hzh.entities.MyAddress;
import com.selvorix.hzh.ui.ConfirmDialog;
import com.selvorix.scc.AppTestBase;
import com.selvorix.scc.Global;
import com.selvorix.scc.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressSettingTest extends AppTestBase {

    /**
     * Returns the live JSON object for the i-th stored address, so changing it changes what the
     * server serves next; the seeded book holds two entries, as the list test counts.
     */
    private JsonObject address(int i) {
        return server.db().getAsJsonArray("addresses").get(i).getAsJsonObject();
    }

    /**
     * Reads a field as a string; a missing key makes o.get return null, and this call then throws
     * NullPointerException.
     */
    private String s(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    /**
     * Fills an EditText by id; the cast fails if the id names another widget type.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Pops the next intent this activity started and returns its target class name; each call
     * consumes one intent, and it throws NullPointerException if none was started.
     */
    private static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Returns the first view under root whose text matches, or null; used to reach dialog buttons
     * and labels that have no id here.
     */
    private static View find(View root, String text) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views.isEmpty() ? null : views.get(0);
    }

    /**
     * Collects every NumberPicker below g depth-first in child order; the add test treats indexes
     * 0 to 2 as the three region levels.
     */
    private static void wheels(ViewGroup g, ArrayList<NumberPicker> out) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof NumberPicker) out.add((NumberPicker) v);
            else if (v instanceof ViewGroup) wheels((ViewGroup) v, out);
        }
    }

    /** Turns a wheel as a user's scroll does: the value, then the change listener. */
    private static void turn(NumberPicker wheel, int value) {
        // NumberPicker.setValue does not notify the change listener, so the listener is called by
        // hand with 0 as the old value; without it, code that reacts to a wheel change would not
        // run.
        wheel.setValue(value);
        NumberPicker.OnValueChangeListener l = shadowOf(wheel).getOnValueChangeListener();
        if (l != null) l.onValueChange(wheel, 0, value);
    }

    @Test
    public void myAddressesListsAndDeletesARow() throws Exception {
        signIn();
        MyAddressActivity a = start(MyAddressActivity.class, new Intent());
        ListView lv = (ListView) a.findViewById(R.id.lv);
        waitFor(() -> lv.getAdapter() != null);
        // The list has a header, so its adapter is a HeaderViewListAdapter; row counts and getView
        // indexes below come from the wrapped adapter.
        ListAdapter adapter = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals(View.GONE, a.findViewById(R.id.tv_empty).getVisibility());
        // The first data row is the child after the header views; its tv_4 line joins province,
        // city, district and the detail text.
        View row = lv.getChildAt(lv.getHeaderViewsCount());
        assertEquals("张三", ((TextView) row.findViewById(R.id.tv_1)).getText().toString());
        TextView line = (TextView) row.findViewById(R.id.tv_4);
        assertEquals("北京市北京市朝阳区建国路88号1单元101", line.getText().toString());
        // Maps tv_4's drawing rect into the row's coordinates and checks that it lies within the
        // row's height, so the long address line is not pushed outside the row.
        Rect r = new Rect();
        line.getDrawingRect(r);
        ((ViewGroup) row).offsetDescendantRectToMyCoords(line, r);
        assertTrue(r.toString(), r.top >= 0 && r.bottom <= row.getHeight());
        // The second row is built straight from the wrapped adapter because it need not be laid
        // out as a child.
        assertEquals("上海市上海市徐汇区漕溪北路100号",
                ((TextView) adapter.getView(1, null, lv).findViewById(R.id.tv_4)).getText().toString());
        // Deleting row 0 removes it from both the list and the server, and the entry left first in
        // the database is A2.
        row.findViewById(R.id.delete).performClick();
        waitForToast("删除成功");
        assertEquals(1, adapter.getCount());
        assertEquals(1, server.db().getAsJsonArray("addresses").size());
        assertEquals("A2", s(address(0), "aid"));

        // two deletes tapped before the first reply each take their own row
        server.db().getAsJsonArray("addresses").add(address(0).deepCopy());
        address(1).addProperty("aid", "A3");
        a.onRefresh();
        waitFor(() -> adapter.getCount() == 2);
        // Both taps happen while this thread holds the server object's monitor, 200 ms apart;
        // final counts of 0 in the list and the database show each delete removed its own row, not
        // the same one twice.
        synchronized (server) {
            adapter.getView(0, null, lv).findViewById(R.id.delete).performClick();
            Thread.sleep(200);
            adapter.getView(1, null, lv).findViewById(R.id.delete).performClick();
        }
        settle();
        assertEquals(0, adapter.getCount());
        assertEquals(0, server.db().getAsJsonArray("addresses").size());
    }

    @Test
    public void addAddressPicksARegionAndSaves() throws Exception {
        signIn();
        AddAddressActivity a = start(AddAddressActivity.class, new Intent());
        assertEquals("新增收货地址", text(a, R.id.titlebar_title));
        // Reads ModifyAddressActivity's private thread field from an AddAddressActivity, which
        // works only because AddAddressActivity inherits that field; join waits for that thread to
        // end before the region picker is opened.
        Field f = ModifyAddressActivity.class.getDeclaredField("thread");
        f.setAccessible(true);
        ((Thread) f.get(a)).join();
        idle();
        click(a, R.id.choose);
        // The picker is the latest dialog; its wheels are found by walking its window's view tree.
        Dialog picker = ShadowDialog.getLatestDialog();
        ArrayList<NumberPicker> w = new ArrayList<>();
        wheels((ViewGroup) picker.getWindow().getDecorView(), w);
        // The wheels are turned in order, each one only after the one before it has fired its
        // listener.
        turn(w.get(0), 1);
        turn(w.get(1), 1);
        turn(w.get(2), 1);
        // Confirming with the dialog's button writes the three chosen levels into the address
        // field.
        find(picker.getWindow().getDecorView(), "确定").performClick();
        idle();
        assertEquals("广东省深圳市南山区", text(a, R.id.address));
        // another screen's picker waits for its own region lists
        AddAddressActivity b = Robolectric.buildActivity(AddAddressActivity.class).create().get();
        b.findViewById(R.id.choose).performClick();
        assertSame(picker, ShadowDialog.getLatestDialog());
        type(a, R.id.name, "王五");
        type(a, R.id.tel, "13900000009");
        type(a, R.id.address_2, "科技园1号");
        // itv_2 is the save action; on success the screen sets RESULT_OK and finishes, which
        // waitFor polls for.
        click(a, R.id.itv_2);
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The new entry is appended after the two seeded ones at index 2 and carries the signed-in
        // user's id 1 together with every typed and picked field.
        JsonObject added = address(2);
        assertEquals("1", s(added, "userId"));
        assertEquals("广东省|深圳市|南山区|科技园1号|王五|13900000009", s(added, "province") + "|" + s(added, "city") + "|"
                + s(added, "districtq") + "|" + s(added, "address") + "|" + s(added, "contact") + "|" + s(added, "telno"));
    }

    /**
     * Opens the edit screen for the first stored address, converted by Gson into the MyAddress the
     * screen receives as its address extra.
     */
    private ModifyAddressActivity modify() {
        MyAddress m = new Gson().fromJson(address(0), MyAddress.class);
        return start(ModifyAddressActivity.class, new Intent().putExtra("address", m));
    }

    @Test
    public void modifyAddressPrefillsAndSavesTheChange() throws Exception {
        signIn();
        ModifyAddressActivity a = modify();
        assertEquals("修改收货地址", text(a, R.id.titlebar_title));
        // The region field shows province, city and district joined, and the detail field shows
        // the stored address text.
        assertEquals("张三|13800000001|北京市北京市朝阳区|建国路88号1单元101", text(a, R.id.name) + "|"
                + text(a, R.id.tel) + "|" + text(a, R.id.address) + "|" + text(a, R.id.address_2));
        type(a, R.id.name, "李四");
        type(a, R.id.address_2, "建国路99号");
        click(a, R.id.itv_2);
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The save updates stored entry 0 in place: the edited name and detail change, while the
        // unedited province and district are kept.
        assertEquals("李四|建国路99号|北京市|朝阳区", s(address(0), "contact") + "|" + s(address(0), "address") + "|"
                + s(address(0), "province") + "|" + s(address(0), "districtq"));
    }

    @Test
    public void addressFieldChecksRunInScreenOrder() throws Exception {
        signIn();
        // Snapshot of the whole database as a string; comparing it at the end proves that no
        // refused save reached the server.
        String before = server.db().toString();
        ModifyAddressActivity a = modify();
        // Each step adds one more bad field while the earlier ones stay bad, so the toast shows
        // which check runs first. With only tel empty the phone message appears; with a blank name
        // as well the name message wins; with the detail also empty the detail message wins. A
        // name of two spaces counts as missing.
        type(a, R.id.tel, "");
        click(a, R.id.itv_2);
        assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast());
        type(a, R.id.name, "  ");
        click(a, R.id.itv_2);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(a, R.id.address_2, "");
        click(a, R.id.itv_2);
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        // A new-address screen with all text fields filled but no region picked is refused with
        // the region message.
        AddAddressActivity add = start(AddAddressActivity.class, new Intent());
        type(add, R.id.name, "王五");
        type(add, R.id.tel, "13900000009");
        type(add, R.id.address_2, "科技园1号");
        click(add, R.id.itv_2);
        assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());
        // settle lets any queued work finish before the test checks that neither screen closed.
        settle();
        assertFalse(a.isFinishing() || add.isFinishing());
        assertEquals(before, server.db().toString());
    }

    @Test
    public void settingsShowCacheVersionUpdateAboutAndSignOut() throws Exception {
        signIn();
        // Starting the main screen first lets its own update check show a dialog, kept as
        // mainUpdate so the settings screen's dialog can be told apart from it.
        start(MainActivity.class, new Intent());
        settle();
        AlertDialog mainUpdate = ShadowAlertDialog.getLatestAlertDialog();
        // 1572864 bytes is 1.5 × 1024 × 1024, which the settings screen reports as 1.50M; the file
        // sits in Glide's photo cache directory, so clearing that cache deletes it.
        File cache = new File(Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication()), "img0");
        Files.write(cache.toPath(), new byte[1572864]);
        SettingActivity a = start(SettingActivity.class, new Intent());
        waitFor(() -> text(a, R.id.cache).equals("1.50M")
                && a.findViewById(R.id.imageView6).getVisibility() == View.VISIBLE);
        assertEquals("当前版本：1.0", text(a, R.id.versionname));
        click(a, R.id.r4);
        waitForToast("缓存已清理");
        assertEquals("0.00M", text(a, R.id.cache));
        assertFalse(cache.exists());
        // r2 runs the update check by hand; with the server still offering 1.1 it shows a fresh
        // dialog.
        click(a, R.id.r2);
        settle();
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(mainUpdate, update);
        assertEquals("发现新版本 1.1", shadowOf(update).getTitle().toString());
        // Lowering the server's VersionCode to 1 makes the next check report the app as current.
        server.db().getAsJsonObject("version").addProperty("VersionCode", 1);
        click(a, R.id.r2);
        waitForToast("当前已是最新版本");
        assertEquals(View.INVISIBLE, a.findViewById(R.id.imageView6).getVisibility());
        click(a, R.id.r5);
        assertEquals(AboutUsActivity.class.getName(), started(a));
        // ok asks for sign-out through a ConfirmDialog; confirming clears Global.user, starts the
        // login screen with islogout set and finishes settings.
        click(a, R.id.ok);
        Dialog confirm = shown(ConfirmDialog.class);
        assertEquals("确定退出登录？", ((TextView) confirm.findViewById(R.id.dialog_confirm_msg)).getText().toString());
        confirm.findViewById(R.id.dialog_confirm_yes).performClick();
        idle();
        assertNull(Global.user);
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("islogout", false));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aboutShowsTheAppNameAndVersion() {
        // Runs without signIn; the version label and the app name string must both appear
        // somewhere on the screen.
        AboutUsActivity a = start(AboutUsActivity.class, new Intent());
        assertEquals("版本号：1.0", text(a, R.id.tv_version));
        assertTrue(find(a.getWindow().getDecorView(), a.getString(R.string.app_name)) != null);
    }

    @Test
    public void myInfoShowsTheUserAndEditsTheName() throws Exception {
        signIn();
        // Built with a controller so that the screen can be paused and resumed later, which is
        // when it shows the new name.
        ActivityController<MyInfoActivity> info = Robolectric.buildActivity(MyInfoActivity.class).setup();
        MyInfoActivity a = info.get();
        assertEquals("张三", text(a, R.id.tv_name));
        assertEquals("13800000001", text(a, R.id.tv_phonenumber));
        // itv_2 opens the edit screen, which is then started directly and comes prefilled from the
        // signed-in user.
        click(a, R.id.itv_2);
        assertEquals(MyInfoEditActivity.class.getName(), started(a));
        MyInfoEditActivity edit = start(MyInfoEditActivity.class, new Intent());
        assertEquals("张三", text(edit, R.id.et_name));
        // An empty nickname is refused on the screen.
        type(edit, R.id.et_name, "");
        click(edit, R.id.itv_2);
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.et_name, "李四");
        // A valid save updates the server row and Global.user, then finishes the edit screen.
        click(edit, R.id.itv_2);
        waitForToast("保存成功");
        assertTrue(edit.isFinishing());
        assertEquals("李四", server.db().getAsJsonArray("users").get(0).getAsJsonObject().get("memname").getAsString());
        assertEquals("李四", Global.user.getMemname());
        // Pausing and resuming the info screen is what brings the new name onto it.
        info.pause().resume();
        assertEquals("李四", text(a, R.id.tv_name));
    }

    @Test
    public void pickedPortraitIsUploaded() throws Exception {
        signIn();
        // Storage permissions are granted beforehand; with them the icon tap starts the gallery
        // pick at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyInfoEditActivity a = start(MyInfoEditActivity.class, new Intent());
        click(a, R.id.iv_icon);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        // A small file in the cache directory is returned as the pick result through its file URI,
        // and the screen uploads it.
        File picked = new File(a.getCacheDir(), "picked.png");
        Files.write(picked.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitForToast("头像已更新");
        // The stored icon URL must point under the test server's portrait path, and Global.user
        // must hold the same URL.
        String url = server.db().getAsJsonArray("users").get(0).getAsJsonObject().get("iconimg").getAsString();
        assertTrue(url.startsWith(server.address() + "portrait/"));
        assertEquals(url, Global.user.getIconimg());
    }
}
