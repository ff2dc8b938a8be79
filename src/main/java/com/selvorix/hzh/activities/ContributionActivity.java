/*
 * Shows a contribution ranking fetched from the server on open and on each pull-to-refresh. The
 * response's "data.imgList" string is parsed into Contribution items that replace the shared list.
 * Message 1 to the handler then attaches the adapter on the first load or refreshes it afterwards.
 * Failures only stop the refresh indicators, leaving the previous rows in place.
 */
package com.selvorix.hzh.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.selvorix.hzh.adapter.ContributionAdapter3;
import com.selvorix.hzh.baseact.BaseActivity;
import com.selvorix.hzh.baseact.MStringCallback;
import com.selvorix.hzh.entities.Contribution;
import com.selvorix.hzh.ui.ImageTextView;
import com.selvorix.hzh.ui.XListView;
import com.selvorix.hzh.utils.DateUtils;
import com.selvorix.hzh.utils.JsonUtils;
import com.selvorix.scc.Global;
import com.selvorix.scc.R;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ContributionActivity extends BaseActivity implements XListView.IXListViewListener, Handler.Callback {

    /**
     * Held by the adapter once it is created, so it is cleared and refilled in place and never
     * replaced.
     */
    private ArrayList<Contribution> list = new ArrayList<>();
    private XListView lv;
    private ContributionAdapter3 adapter;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contribution);
        // Built before initTitlebar, because that method starts the first request, whose callback
        // posts to this handler.
        handler = new Handler(this);
        initTitlebar();
    }

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text("贡献值排行榜");// 设置标题
        ImageTextView itv_1 = (ImageTextView) findViewById(R.id.itv_1);
        itv_1.setImageResource(R.mipmap.back);
        itv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // List setup and the first load sit inside initTitlebar, after the handler exists, so the
        // list view is ready before any response reaches handleMessage.
        lv = (XListView) findViewById(R.id.lv);
        lv.setXListViewListener(this);
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(true);
        // true for the first load, false from onRefresh; the value is passed straight through as
        // isShow.
        getContributionList(true);
    }

    public void getContributionList(boolean isShow) {
        Global.contributionCumulative(this, isShow, new MStringCallback() {
            @Override
            public void onError(Call arg0, Response arg1, Exception arg2, int id) {
                lv.stopRefresh();
                lv.stopLoadMore();
            }

            @Override
            public void onResponse(JSONObject arg0, int id) {
                try {
                    JSONObject data = arg0.getJSONObject("data");
                    String imgList = data.getString("imgList");
                    final ArrayList<Contribution> contributions = JsonUtils.getContribution(imgList);
                    // Cleared only after the JSON has been read and parsed, so a JSONException
                    // keeps the old rows and sends no message.
                    list.clear();
                    list.addAll(contributions);
                    handler.sendEmptyMessage(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    lv.stopRefresh();
                    lv.stopLoadMore();
                }

            }

            @Override
            public JSONObject parseNetworkResponse(Response arg0, int id) {
                return null;
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The first message creates and attaches the adapter, which displays the current contents.
        // Later messages only notify it.
        if (adapter == null) {
            adapter = new ContributionAdapter3(this, list);
            lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // The refresh-time label is updated only after a successful parse, since errors never post
        // a message.
        lv.setRefreshTime(DateUtils.getTimeLabel(this));
        return false;
    }

    @Override
    public void onRefresh() {
        getContributionList(false);
    }

    @Override
    public void onLoadMore() {

    }
}
