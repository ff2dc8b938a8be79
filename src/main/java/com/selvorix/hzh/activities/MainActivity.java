/*
 * Hosts the app's four main fragments in an MViewPager kept in step with a BottomNavigationBar:
 * picking a tab moves the pager, and swiping the pager selects the tab and refreshes the first
 * three fragments. onCreate creates the handler and sets the static instance before init builds
 * the bar, fragments and adapter, and then upDate asks the server for the version status. That
 * answer reaches handleMessage, which shows or hides a small badge on the fourth tab and tells
 * Fragment4 whether an update exists. A separate XUpdate check runs at the end of init, and
 * onBackPressed needs two presses within two seconds to move the app to the background.
 */
package com.selvorix.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ashokvarma.bottomnavigation.ShapeBadgeItem;
import com.mic.etoast2.Toast;
import com.selvorix.hzh.baseact.MStringCallback;
import com.selvorix.hzh.frags.Fragment1;
import com.selvorix.hzh.frags.Fragment2;
import com.selvorix.hzh.frags.Fragment3;
import com.selvorix.hzh.frags.Fragment4;
import com.selvorix.hzh.ui.MViewPager;
import com.selvorix.hzh.utils.StatusBarUtil;
import com.selvorix.scc.Global;
import com.selvorix.scc.R;
import com.xuexiang.xupdate.XUpdate;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements Handler.Callback {

    /**
     * Set in onCreate and returned by getInstance; it refers to the most recently created
     * MainActivity and stays null until one is created.
     */
    private static MainActivity instance;

    private MViewPager mVpHome;
    private BottomNavigationBar bottomNavigationBar;
    /**
     * True for 2000 ms after the first back press; a second press inside that window sends the
     * task to the background.
     */
    private boolean isPressAgain = false;
    private Handler handler;
    /**
     * Red dot attached only to the fourth tab and hidden at start; version results and opening
     * that tab switch it.
     */
    private ShapeBadgeItem shapeBadgeItem;

    /**
     * Order matters: indexes 0 to 3 match the tabs, and onPageSelected and handleMessage cast by
     * index, so index 3 has to stay a Fragment4.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();

    public static MainActivity getInstance() {
        return instance;
    }

    private void init() {
        mVpHome = (MViewPager) findViewById(R.id.vp_home);
        bottomNavigationBar = (BottomNavigationBar) findViewById(R.id.bottom_navigation_bar);
        //底部bar
        bottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        bottomNavigationBar.setActiveColor(R.color.app_color)
                .setInActiveColor(R.color.bottom_text)
                .setBarBackgroundColor(R.color.white);
        //未读红点
        shapeBadgeItem = new ShapeBadgeItem()
                .setShape(ShapeBadgeItem.SHAPE_OVAL)
                .setShapeColorResource(R.color.red)
                .setSizeInDp(this, 5, 5).hide();
        // The fourth item carries the badge, so it is kept in a variable and added last.
        BottomNavigationItem bottomNavigationItem = new BottomNavigationItem(R.mipmap.bottombar4_p, R.string.navigation4)
                .setInactiveIcon(ContextCompat.getDrawable(MainActivity.this, R.mipmap.bottombar4_n)).setBadgeItem(shapeBadgeItem);
        bottomNavigationBar
                .addItem(new BottomNavigationItem(R.mipmap.bottombar1_p, R.string.navigation1)
                        .setInactiveIcon(ContextCompat.getDrawable(MainActivity.this, R.mipmap.bottombar1_n)))
                .addItem(new BottomNavigationItem(R.mipmap.bottombar2_p, R.string.navigation2)
                        .setInactiveIcon(ContextCompat.getDrawable(MainActivity.this, R.mipmap.bottombar2_n)))
                .addItem(new BottomNavigationItem(R.mipmap.bottombar3_p, R.string.navigation3)
                        .setInactiveIcon(ContextCompat.getDrawable(MainActivity.this, R.mipmap.bottombar3_n)))
                .addItem(bottomNavigationItem)
                .initialise();

        bottomNavigationBar.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                // Switches page without animation; only this call acts, since every per-tab case
                // is empty.
                mVpHome.setCurrentItem(position, false);
                switch (position) {
                    case 0:
                        break;
                    case 1:
                        break;
                    case 2:
                        break;
                    case 3:
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {
                switch (position) {
                    case 0:
                        break;
                    case 1:
                        break;
                    case 2:
                        break;
                    case 3:
                        break;
                    default:
                        break;
                }
            }
        });

        mFragmentList.add(new Fragment1());
        mFragmentList.add(new Fragment2());
        mFragmentList.add(new Fragment3());
        mFragmentList.add(new Fragment4());
        // With four pages, a limit of 3 keeps every other page alive from any position, e.g. from
        // page 0 pages 1 to 3 are all retained.
        mVpHome.setOffscreenPageLimit(3);
        mVpHome.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the bar in step when the user swipes.
                bottomNavigationBar.selectTab(position);
                switch (position) {
                    case 0:
                        ((Fragment1) mFragmentList.get(position)).reFresh();
                        break;
                    case 1:
                        ((Fragment2) mFragmentList.get(position)).reFresh();
                        break;
                    case 2:
                        ((Fragment3) mFragmentList.get(position)).reFresh();
                        break;
                    case 3:
                        // Opening the fourth tab clears the new-version dot.
                        shapeBadgeItem.hide();
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Serves fragments from mFragmentList in order, so the page count follows the list size, 4
        // here.
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragmentList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragmentList.get(position);
            }
        };
        mVpHome.setAdapter(pagerAdapter);
        update();

    }

    /**
     * Asks the server for the version status; "0" means no new version and posts message 0, any
     * other value posts message 1, and a parse failure posts nothing.
     */
    private void upDate() {
        Global.getUpDate(this,false, new MStringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                return;
            }

            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    String updateStatus = data.getString("UpdateStatus");
                    if (updateStatus.equals("0")) {
                        handler.sendEmptyMessage(0);
                    } else {
                        //有新版本
                        handler.sendEmptyMessage(1);
                    }
                }catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    //使用第三方更新
    private void update() {
        // Starts the XUpdate check against the version endpoint; it runs independently of upDate
        // and does not touch the badge.
        XUpdate.newBuild(this)
                .updateUrl("https://app.shop.example/apiShop/androidVersion")
                .update();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 0 hides the dot and tells Fragment4 there is no update; message 1 shows it and
        // reports one; both rely on the fragment list built by init.
        switch (msg.what) {
            case 0:
                //无新版本
                shapeBadgeItem.hide();
                ((Fragment4)mFragmentList.get(3)).ifHaveNew(false);
                break;
            case 1:
                shapeBadgeItem.show();
                ((Fragment4)mFragmentList.get(3)).ifHaveNew(true);
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 from a started screen jumps to the third tab, index 2.
        if (resultCode == 1) {
            bottomNavigationBar.selectTab(2);
        }
    }

    @Override
    public void onBackPressed() {
        if (isPressAgain) {
            // Moves the whole task to the background instead of finishing this activity.
            moveTaskToBack(true);
        } else {
            Toast.makeText(MainActivity.this, R.string.pressagain, 2000).show();
            isPressAgain = true;
            // Clears the flag after the same 2000 ms the toast is given.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isPressAgain = false;
                }
            }, 2000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBarUtil.setBlackFont(this);//设置状态栏字体为黑色
        // The handler is created before upDate, whose response posts to it, and before init, so
        // both run with it in place.
        handler = new Handler(this);
        instance = this;
        init();
        upDate();
    }
}
