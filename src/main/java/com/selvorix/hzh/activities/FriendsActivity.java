/*
 * Lists friends and pending friend requests in one pull-to-refresh list, with the requests as a
 * header above the friends. request fetches both from Global.friendsList, refills the two
 * ArrayLists the adapters already hold, and posts message 0 so handleMessage refreshes both
 * adapters. A reload runs on first open, on pull-down, when the request adapter reports a change,
 * and when the add-friend screen returns. Load-more is off, so all rows come in one response.
 */
package com.selvorix.hzh.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.selvorix.hzh.adapter.FriendsAdapter;
import com.selvorix.hzh.adapter.FriendsApplyAdapter;
import com.selvorix.hzh.baseact.BaseActivity;
import com.selvorix.hzh.baseact.MStringCallback;
import com.selvorix.hzh.entities.Friend;
import com.selvorix.hzh.ui.ImageTextView;
import com.selvorix.hzh.ui.StaticListView;
import com.selvorix.hzh.ui.XSwipeListView;
import com.selvorix.hzh.utils.DateUtils;
import com.selvorix.hzh.utils.JsonUtils;
import com.selvorix.scc.Global;
import com.selvorix.scc.R;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的好友: the requests sent to me above my friends, highest contribution first.
 */
public class FriendsActivity extends BaseActivity implements Handler.Callback, XSwipeListView.IXListViewListener,
        FriendsApplyAdapter.OnItemChangedListener {
    private XSwipeListView lv;
    /**
     * Both lists are handed to adapters once and only refilled in place with clear and addAll, so
     * the adapters keep seeing the same objects.
     */
    private ArrayList<Friend> friends = new ArrayList<Friend>();
    private ArrayList<Friend> applies = new ArrayList<Friend>();
    private FriendsAdapter adapter;
    private FriendsApplyAdapter applyAdapter;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends);
        // Created on the main thread in onCreate, so messages sent to it are handled on the UI
        // thread whatever thread the callback runs on.
        handler = new Handler(this);
        initTitlebar();
        lv = (XSwipeListView) findViewById(R.id.lv);
        lv.setXListViewListener(this);
        // Load-more stays off, matching the empty onLoadMore.
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(true);
        StaticListView applyLv = new StaticListView(this, null);
        lv.addHeaderView(applyLv);
        applyAdapter = new FriendsApplyAdapter(this, applies, this);
        applyLv.setAdapter(applyAdapter);
        adapter = new FriendsAdapter(this, friends, lv);
        lv.setAdapter(adapter);
        // Only this first load passes true for the dialog flag; later reloads pass false.
        request(true);
    }

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text("我的好友");
        ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.mipmap.back);
        itv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageTextView itv2 = (ImageTextView) findViewById(R.id.itv_2);
        itv2.setText("添加");
        itv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToForResult(FriendAddActivity.class, 1);
            }
        });
    }

    private void request(boolean dialog) {
        Global.friendsList(this, dialog, new MStringCallback() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) {
                return null;
            }

            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                lv.stopRefresh();
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    // The lists are replaced whole rather than merged, so a friend or request gone
                    // on the server disappears on the next reload.
                    friends.clear();
                    friends.addAll(JsonUtils.getFriends(data.getString("list")));
                    applies.clear();
                    applies.addAll(JsonUtils.getFriends(data.getString("applyList")));
                    handler.sendEmptyMessage(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success and on parse failure alike, so the pull-down indicator
                    // stops; onError stops it too.
                    lv.stopRefresh();
                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                applyAdapter.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
                lv.setRefreshTime(DateUtils.getTimeLabel(this));
                break;
        }
        // Returning false also lets the Handler's own handleMessage run, which does nothing for a
        // plain Handler.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1 is the request code used for FriendAddActivity; the list reloads whatever result code
        // comes back.
        if (requestCode == 1) {
            request(false);
        }
    }

    @Override
    public void onItemChanged() {
        request(false);
    }

    @Override
    public void onRefresh() {
        request(false);
    }

    @Override
    public void onLoadMore() {
    }
}
